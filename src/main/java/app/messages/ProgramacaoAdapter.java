/*
 * Lists the day's programmes, each with a start time, a presenter, a name and a photo. Each bind
 * decides whether the row is the programme on air now. That holds only when the selected day is
 * today and the row's start time equals the start time saved in shared preferences. The matching
 * row gets white bold text on a coloured background, and every other row is reset to the default
 * look.
 */
package app.messages;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.dormelin.MainActivity;
import br.painelstream2.cafecomdeus.R;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class ProgramacaoAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList<Programacao> programacoes;
    /**
     * Today's full weekday name in the device's default locale, worked out once at construction.
     * The highlight test only matches when that locale spells days like the Portuguese names used
     * below, and an adapter kept past midnight still compares against the day it was built.
     */
    public final String diaSemana;
    public final SharedPreferences prefs;
    /**
     * Holds the day code "1" to "7" passed by the caller until the first bind turns it into a
     * weekday name.
     */
    public String diaSelecionado;

    /**
     * dia must be non-null, since every bind calls equals on it.
     */
    public ProgramacaoAdapter(MainActivity activity, ArrayList<Programacao> programacoes, String dia) {
        this.context = activity;
        this.programacoes = programacoes;
        // "MyPrefs", where MainActivity writes CURRENT_PROGRAMATION_START_TIME.
        this.prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        this.diaSemana = new SimpleDateFormat("EEEE").format(new Date());
        this.diaSelecionado = dia;
    }

    @Override
    public final int getItemCount() {
        return this.programacoes.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProgramacaoViewHolder programacaoViewHolder = (ProgramacaoViewHolder) holder;
        Programacao programacao = this.programacoes.get(position);
        // The code is replaced in place on the first bind, for example "2" becomes
        // "segunda-feira". Later binds find a name here, match no branch and leave it unchanged.
        // Values outside "1" to "7" are never converted and so never equal today's name.
        if (this.diaSelecionado.equals("1")) {
            this.diaSelecionado = "domingo";
        } else if (this.diaSelecionado.equals("2")) {
            this.diaSelecionado = "segunda-feira";
        } else if (this.diaSelecionado.equals("3")) {
            this.diaSelecionado = "terça-feira";
        } else if (this.diaSelecionado.equals("4")) {
            this.diaSelecionado = "quarta-feira";
        } else if (this.diaSelecionado.equals("5")) {
            this.diaSelecionado = "quinta-feira";
        } else if (this.diaSelecionado.equals("6")) {
            this.diaSelecionado = "sexta-feira";
        } else if (this.diaSelecionado.equals("7")) {
            this.diaSelecionado = "sábado";
        }
        // Example: today is segunda-feira, dia was "2", the saved start time is "08:00" and this
        // row starts at "08:00", so the row is highlighted. The preference is checked for null
        // before equals is called on it, and a row with no start time is never highlighted.
        if (this.diaSemana.equals(this.diaSelecionado) && programacao.inicio != null && this.prefs.getString("CURRENT_PROGRAMATION_START_TIME", null) != null && this.prefs.getString("CURRENT_PROGRAMATION_START_TIME", null).equals(programacao.inicio)) {
            programacaoViewHolder.inicioText.setTextColor(this.context.getResources().getColor(R.color.branco));
            programacaoViewHolder.locutorText.setTextColor(this.context.getResources().getColor(R.color.branco));
            programacaoViewHolder.programaText.setTextColor(this.context.getResources().getColor(R.color.branco));
            // The background is replaced with a plain colour drawable; the else branch later
            // clears it to null.
            programacaoViewHolder.container.setBackground(new ColorDrawable(this.context.getResources().getColor(R.color.verd)));
            programacaoViewHolder.inicioText.setTypeface(null, Typeface.BOLD);
            programacaoViewHolder.locutorText.setTypeface(null, Typeface.BOLD);
            programacaoViewHolder.programaText.setTypeface(null, Typeface.BOLD);
        } else {
            // A recycled row may have been the highlighted one: back to the row layout's look.
            programacaoViewHolder.inicioText.setTextColor(this.context.getResources().getColor(R.color.texto));
            programacaoViewHolder.locutorText.setTextColor(this.context.getResources().getColor(R.color.texto));
            programacaoViewHolder.programaText.setTextColor(this.context.getResources().getColor(R.color.texto));
            programacaoViewHolder.container.setBackground(null);
            programacaoViewHolder.inicioText.setTypeface(null, Typeface.NORMAL);
            programacaoViewHolder.locutorText.setTypeface(null, Typeface.NORMAL);
        }
        // The texts are set after the styling, whichever branch ran.
        programacaoViewHolder.inicioText.setText(programacao.inicio);
        programacaoViewHolder.locutorText.setText(programacao.locutor);
        programacaoViewHolder.programaText.setText(programacao.programa);

        // Load the programme photo into the image view
        Picasso.with(this.context).load(programacao.fotoUrl).fit().centerCrop().into(programacaoViewHolder.fotoImage);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProgramacaoViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_programacao, parent, false));
    }

    public final class ProgramacaoViewHolder extends RecyclerView.ViewHolder {
        public final TextView inicioText;
        public final TextView locutorText;
        public final TextView programaText;
        public final ImageView fotoImage;
        public final ConstraintLayout container;

        public ProgramacaoViewHolder(View itemView) {
            super(itemView);
            // The row container is the view whose background marks the programme on air.
            this.container = itemView.findViewById(R.id.linearLayout4);
            this.fotoImage = itemView.findViewById(R.id.image_programacao_foto);
            this.programaText = itemView.findViewById(R.id.text_programacao_prog);
            this.locutorText = itemView.findViewById(R.id.text_programacao_locutor);
            this.inicioText = itemView.findViewById(R.id.text_programacao_inicio);
        }
    }
}
