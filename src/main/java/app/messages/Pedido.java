package app.messages;

/**
 * One pedido of the server list; id is what del_pedido sends back.
 */
public class Pedido {
    public String id;
    public String descricao;
    public String data;

    public Pedido(String id, String descricao, String data) {
        this.id = id;
        this.descricao = descricao;
        this.data = data;
    }
}
