/*
 * Shows a list of Pedido records as rows with an id, a description and a request date. Rows are
 * inflated from the activity's context, and each bind copies one list entry's fields into the
 * holder's three text views.
 */
package app.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;

import java.util.ArrayList;

public final class PedidosAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList<Pedido> pedidos;

    /**
     * The activity serves as the context used for inflating rows.
     */
    public PedidosAdapter(MainActivity activity, ArrayList<Pedido> pedidos) {
        this.context = activity;
        this.pedidos = pedidos;
    }

    @Override
    public final int getItemCount() {
        return this.pedidos.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PedidoViewHolder pedidoViewHolder = (PedidoViewHolder) holder;
        // The list is read directly, so the row count and contents track whatever the caller has
        // put in it once the adapter is notified.
        Pedido pedido = this.pedidos.get(position);
        pedidoViewHolder.idText.setText(pedido.id);
        pedidoViewHolder.descricaoText.setText(pedido.descricao);
        // The stored date is shown as given, after a fixed "Você solicitou em" prefix.
        pedidoViewHolder.dataText.setText("Você solicitou em " + pedido.data);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new PedidoViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_pedido, parent, false));
    }

    public final class PedidoViewHolder extends RecyclerView.ViewHolder {
        public final TextView idText;
        public final TextView dataText;
        public final TextView descricaoText;

        public PedidoViewHolder(View itemView) {
            super(itemView);
            this.idText = itemView.findViewById(R.id.text_pedido_id);
            this.dataText = itemView.findViewById(R.id.text_pedido_data);
            this.descricaoText = itemView.findViewById(R.id.text_pedido_descricao);
        }
    }
}
