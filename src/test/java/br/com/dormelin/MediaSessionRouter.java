/*
 * Routes media transport commands inside one process. The Session shadow records each MediaSession
 * built, keyed by its token. The Controls shadow turns play, pause and custom actions on a
 * controller's TransportControls into direct calls on that session's callback binder. A session
 * must therefore be built before a controller aimed at it sends a command.
 */
package br.com.dormelin;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Process;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's media session service, which Robolectric lacks: a controller's transport commands reach the
 * session of its token in this process, as the system hands them over.
 */
public class MediaSessionRouter {
    /**
     * Keyed by token because a controller holds only the token; filled by the constructor shadow
     * and read in send.
     */
    static final Map<MediaSession.Token, MediaSession> sessions = new HashMap<>();

    @Implements(MediaSession.class)
    public static class Session {
        @RealObject MediaSession session;

        @Implementation
        protected void __constructor__(Context context, String tag, Bundle info) {
            // The real constructor runs first, since it creates the token used as the key.
            Shadow.invokeConstructor(MediaSession.class, session, ClassParameter.from(Context.class, context),
                    ClassParameter.from(String.class, tag), ClassParameter.from(Bundle.class, info));
            sessions.put(session.getSessionToken(), session);
        }
    }

    @Implements(className = "android.media.session.MediaController$TransportControls")
    public static class Controls {
        @RealObject Object controls;

        /** Calls the session's callback binder, from this package and process, with the command's own arguments. */
        void send(String command, ClassParameter<?>... args) {
            // this$0 is the synthetic field by which this inner TransportControls instance reaches
            // its enclosing MediaController.
            MediaController controller = ReflectionHelpers.getField(controls, "this$0");
            // The callback methods take the caller's package, pid and uid before the command's own
            // arguments, so sendCustomAction ends up with five: "app", pid, uid, action and
            // bundle.
            ClassParameter<?>[] all = new ClassParameter<?>[3 + args.length];
            all[0] = ClassParameter.from(String.class, "app");
            all[1] = ClassParameter.from(int.class, Process.myPid());
            all[2] = ClassParameter.from(int.class, Process.myUid());
            System.arraycopy(args, 0, all, 3, args.length);
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(sessions.get(controller.getSessionToken()), "mCbStub"), command, all);
        }

        @Implementation
        protected void play() {
            send("onPlay");
        }

        @Implementation
        protected void pause() {
            send("onPause");
        }

        @Implementation
        protected void sendCustomAction(String action, Bundle args) {
            send("onCustomAction", ClassParameter.from(String.class, action), ClassParameter.from(Bundle.class, args));
        }
    }
}
