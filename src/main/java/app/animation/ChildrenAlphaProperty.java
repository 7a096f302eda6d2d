/*
 * Animatable float property that fades all current children of a ViewGroup together. set writes
 * one alpha to each direct child and records it in a view tag, and get reads that tag back, so an
 * animator can start from the last value set.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

import br.painelstream2.cafecomdeus.R;

public final class ChildrenAlphaProperty extends Property {
    public static final ChildrenAlphaProperty INSTANCE = new ChildrenAlphaProperty();

    public ChildrenAlphaProperty() {
        super(Float.class, "childrenAlpha");
    }

    @Override
    public final Object get(Object object) {
        Float storedAlpha = (Float) ((ViewGroup) object).getTag(R.id.mtrl_internal_children_alpha_tag);
        // Before any set the tag is absent, so the group reports fully opaque 1.0.
        return storedAlpha != null ? storedAlpha : 1.0f;
    }

    @Override
    public final void set(Object object, Object value) {
        ViewGroup group = (ViewGroup) object;
        float alpha = (Float) value;
        group.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);
        int count = group.getChildCount();
        // Only children present at this moment are changed; a child added later keeps its own
        // alpha until the next set.
        for (int i = 0; i < count; i++) {
            group.getChildAt(i).setAlpha(alpha);
        }
    }
}
