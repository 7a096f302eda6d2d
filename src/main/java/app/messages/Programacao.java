package app.messages;

/**
 * One programme of a day's schedule, as ProgramacaoAdapter shows it.
 */
public class Programacao {
    public String programa;
    public String inicio;
    public String locutor;
    public String fotoUrl;

    public Programacao(String programa, String inicio, String locutor, String fotoUrl) {
        this.programa = programa;
        this.inicio = inicio;
        this.locutor = locutor;
        this.fotoUrl = fotoUrl;
    }
}
