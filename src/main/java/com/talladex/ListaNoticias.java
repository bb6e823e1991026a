/*
 * Shows a pull-to-refresh expandable list of news items for the chosen category, with an optional
 * search box. A refresh, category change or search edit cancels any running DownloadNoticiasTask
 * and starts a new one. That task's background step downloads news, stores unseen items in
 * App.DB(), prunes old ones and then queries the local database. Its onPostExecute hands the
 * result to constroiLista, which installs a new adapter. The noticias field holds the list last
 * shown, and the group listeners and sharing read it by position; on resume without a connection,
 * the list is built from the database only.
 */
package com.talladex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talladex.classes.App;
import com.talladex.classes.SuperActivity;
import com.talladex.listitems.ExpandableListAdapter;
import com.talladex.objetos.Noticia;
import com.talladex.utils.AcessoExterno;
import com.talladex.utils.Analytics;
import com.talladex.utils.TestConnection;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose content is inflated into ll_base_layout in customOnCreate; it overrides
 * atualizaLista, mudaTipoNoticias and PesquisaBtn_click from SuperActivity.
 */
public class ListaNoticias extends SuperActivity {

    /**
     * The single running download, if any; atualizaLista and onDestroy cancel it and close its
     * dialog before replacing or dropping it.
     */
    DownloadNoticiasTask dnt;
    /**
     * Items currently bound to the adapter, in display order; null until the first list is built,
     * which onResume uses to decide whether to load at all.
     */
    ArrayList<Noticia> noticias;
    /**
     * Static, so the value outlives any one instance; PartilharBtn_click sets it from the button
     * tag just before shareOutros reads it.
     */
    private static int IDNoticia = -1;
    /**
     * Group position of the expanded item, or -1 when none; lets onGroupExpand collapse the old
     * group so at most one stays open. It is reset on a category change because old positions no
     * longer match the new list.
     */
    int previous = -1;

    @Override
    protected void customOnCreate(Bundle savedInstanceState) {
        ((LinearLayout) findViewById(R.id.ll_base_layout)).addView(View.inflate(this, R.layout.lista_noticias, null));

        // Marks the first category button as the current one and disables it so tapping it again
        // does nothing.
        final LinearLayout ll = (LinearLayout) findViewById(R.id.ll_listaNoticias);
        ((Button) findViewById(R.id.btn_ultimas)).setPressed(true);
        ((Button) findViewById(R.id.btn_ultimas)).setEnabled(false);
        ((Button) findViewById(R.id.btn_ultimas)).setSelected(true);

        // Weight 1 makes the list container take the space left in its parent LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
        params.weight = 1;
        ll.setLayoutParams(params);

        final PullToRefreshExpandableListView elv = (PullToRefreshExpandableListView) findViewById(R.id.expandable_listaNoticias);

        elv.getRefreshableView().setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            public void onGroupExpand(int groupPosition) {
                // collapseGroup fires onGroupCollapse at once, which restores the old row's
                // separator and sets the adapter's expanded index to -1 before it is set to the
                // new group below.
                if (previous != -1 && previous != groupPosition) {
                    elv.getRefreshableView().collapseGroup(previous);
                }
                previous = groupPosition;

                // The row is found by the tag built from the item's ID, so the tag set on each row
                // must follow the same "noticia" + ID form.
                elv.findViewWithTag("noticia" + noticias.get(groupPosition).ID).findViewById(R.id.linha_separadora_parent).setVisibility(View.INVISIBLE);
                ((ExpandableListAdapter) elv.getRefreshableView().getExpandableListAdapter()).expanded = groupPosition;
            }
        });

        elv.getRefreshableView().setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            public void onGroupCollapse(int groupPosition) {
                // findViewWithTag returns null when no attached row carries the tag, as with a
                // scrolled-off row, so the separator is only restored when the row is found.
                View v = elv.findViewWithTag("noticia" + noticias.get(groupPosition).ID);
                if (v != null)
                    v.findViewById(R.id.linha_separadora_parent).setVisibility(View.VISIBLE);
                ((ExpandableListAdapter) elv.getRefreshableView().getExpandableListAdapter()).expanded = -1;
            }
        });

        elv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Pulls are ignored while the search box is visible, since in search mode typing
                // drives the reloads.
                if (findViewById(R.id.txt_pesquisa).getVisibility() != View.VISIBLE)
                    atualizaLista();
            }
        });

        Analytics.send("Categoria", "Últimas", "");
        ((TextView) findViewById(R.id.txt_tituloBarra)).setText("Notícias");
        configuraPesquisa();
    }

    @Override
    protected void atualizaLista() {
        // The plain refresh shows the blocking progress dialog.
        atualizaLista(true);
    }

    /**
     * mostraPopUp decides whether the new task shows a cancelable progress dialog; search edits
     * pass false so a dialog does not appear on each keystroke.
     */
    protected void atualizaLista(boolean mostraPopUp) {

        final PullToRefreshExpandableListView elv = (PullToRefreshExpandableListView) findViewById(R.id.expandable_listaNoticias);
        // Shows the refresh header even when the refresh was not started by a pull.
        if (!elv.isRefreshing())
            elv.setRefreshing();

        // Only one download runs at a time: once the old task is cancelled its onPostExecute does
        // not run, so an older result cannot overwrite a newer one.
        if (dnt != null) {
            try {
                // pd is null when the task was built without a dialog or its dialog was already
                // closed; the catch absorbs the resulting exception.
                dnt.pd.dismiss();
            } catch (Exception e) {}
            dnt.cancel(true);
            dnt = null;
        }
        dnt = new DownloadNoticiasTask(mostraPopUp);
        // No arguments are passed; doInBackground reads the category, sources and search text
        // itself.
        dnt.execute(new String[0]);
    }

    @Override
    public void mudaTipoNoticias(View v) {

        Button btn_ultimas = (Button) findViewById(R.id.btn_ultimas);
        Button btn_fcp = (Button) findViewById(R.id.btn_fcp);
        Button btn_scp = (Button) findViewById(R.id.btn_scp);
        Button btn_slb = (Button) findViewById(R.id.btn_slb);
        Button btn_internacional = (Button) findViewById(R.id.btn_internacional);
        Button btn_resto = (Button) findViewById(R.id.btn_outros);

        // Every category button is reset first, so afterwards only the tapped one is pressed,
        // selected and disabled.
        btn_ultimas.setPressed(false);
        btn_ultimas.setEnabled(true);
        btn_ultimas.setSelected(false);

        btn_fcp.setPressed(false);
        btn_fcp.setEnabled(true);
        btn_fcp.setSelected(false);

        btn_scp.setPressed(false);
        btn_scp.setEnabled(true);
        btn_scp.setSelected(false);

        btn_slb.setPressed(false);
        btn_slb.setEnabled(true);
        btn_slb.setSelected(false);

        btn_internacional.setPressed(false);
        btn_internacional.setEnabled(true);
        btn_internacional.setSelected(false);

        btn_resto.setPressed(false);
        btn_resto.setEnabled(true);
        btn_resto.setSelected(false);

        int idCategoria = Integer.parseInt(v.getTag().toString());

        ((Button) v).setPressed(true);
        ((Button) v).setEnabled(false);
        ((Button) v).setSelected(true);
        // Choosing the category already held in App.idCategoria reloads nothing; a new one is
        // stored, the expanded position cleared and a refresh with dialog started.
        if (idCategoria != App.idCategoria) {
            Analytics.send("Categoria", (((Button) v).getText()) + "", "");
            App.idCategoria = idCategoria;
            previous = -1;
            atualizaLista();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only runs when not searching: the keyboard is closed and a list is loaded only if none
        // was built yet, so coming back to the screen keeps the current list.
        if (findViewById(R.id.txt_pesquisa).getVisibility() != View.VISIBLE) {

            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(findViewById(R.id.txt_pesquisa).getWindowToken(), 0);

            if (noticias == null) {
                // When TestConnection.test() returns false, the list comes straight from the local
                // database for the current category and sources; otherwise a download refreshes
                // it.
                if (!TestConnection.test()) {

                    constroiLista(App.DB().getNoticias(App.idCategoria, App.getFontes()));
                } else {
                    atualizaLista();
                }
            }
        }
    }

    /**
     * Stores the list in noticias before binding, so listeners and sharing index into exactly what
     * is shown, and ends the refresh animation when done.
     */
    private void constroiLista(ArrayList<Noticia> lista) {
        noticias = lista;

        final PullToRefreshExpandableListView elv = (PullToRefreshExpandableListView) findViewById(R.id.expandable_listaNoticias);
        // For a null or empty list an empty view is set: erro_nenhuma_fonte when App.getFontes()
        // is empty, erro_lista_vazia otherwise.
        if (lista == null || lista.size() == 0) {
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            if (App.getFontes().equals(""))
                tv.setText(R.string.erro_nenhuma_fonte);
            else
                tv.setText(R.string.erro_lista_vazia);
            elv.setEmptyView(tv);
        } else
            elv.setEmptyView(null);
        // A new adapter is created on every build rather than updating the previous one.
        elv.getRefreshableView().setAdapter(new ExpandableListAdapter(lista, this));

        elv.onRefreshComplete();
    }

    /**
     * Runs on the background thread. It merges the downloaded JSON into the local database and
     * then returns a database query, so the list always comes from the database; a null response
     * still yields the stored items.
     */
    private ArrayList<Noticia> constroiNoticias(JSONObject ja) {

        if (ja != null) {
            JSONArray jArray;
            try {
                jArray = ja.getJSONArray("noticias");

                if (jArray != null) {
                    // A failing item is logged and skipped without stopping the loop, and an
                    // idNoticia already in the database is not inserted again, so duplicates are
                    // ignored.
                    for (int i = 0; i < jArray.length(); i++) {
                        try {
                            JSONObject j = jArray.getJSONObject(i);
                            int idNoticia = j.getInt("idNoticia");
                            if (App.DB().getNoticia(idNoticia) == null) {
                                Noticia n = new Noticia();
                                n.ID = idNoticia;
                                n.Data = j.getString("Data");
                                n.Descricao = j.getString("Descricao");
                                n.Fonte = j.getString("Fonte");
                                n.Imagem = j.getString("Imagem");
                                n.Titulo = j.getString("Titulo");
                                n.Link = j.getString("Link");
                                App.DB().insereNoticia(n, j.getString("Categorias"));
                            }
                        } catch (Exception e) {e.printStackTrace();}
                    }
                }
                // Pruning runs once after the merge and is skipped when the "noticias" key is
                // absent, since getJSONArray throws JSONException first.
                App.DB().apagaOldies();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Here the search text is used as typed, unlike the download query, which has accented
        // letters replaced.
        String query = "";
        if (findViewById(R.id.txt_pesquisa).getVisibility() == View.VISIBLE) {
            query = ((EditText) findViewById(R.id.txt_pesquisa)).getText().toString();
        }
        return App.DB().pesquisaNoticias(App.idCategoria, App.getFontes(), query);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending download and closes its dialog so neither outlives the activity.
        if (dnt != null) {
            if (dnt.pd != null)
                dnt.pd.dismiss();
            dnt.cancel(true);
            dnt = null;
        }
        super.onDestroy();
    }

    /**
     * Downloads and merges news off the UI thread; cancelling the optional dialog cancels the task
     * and stops the refresh animation.
     */
    private class DownloadNoticiasTask extends AsyncTask<String, Void, ArrayList<Noticia>> {

        /**
         * Null when built without a dialog or once the dialog has been closed; the activity reads
         * it to close the dialog when replacing the task.
         */
        public ProgressDialog pd;

        public DownloadNoticiasTask(boolean mostraPopUp) {
            if (mostraPopUp) {
                pd = new ProgressDialog(ListaNoticias.this);
                pd.setIndeterminate(true);
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setCancelable(true);
                pd.setMessage(App.getMyString(R.string.a_carregar_noticia));
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                        if (pd != null) {
                            pd.dismiss();
                            pd = null;
                        }
                        cancel(true);
                        PullToRefreshExpandableListView elv = (PullToRefreshExpandableListView) findViewById(R.id.expandable_listaNoticias);
                        if (elv != null) {
                            elv.onRefreshComplete();
                        }
                    }
                });
            } else
                pd = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread just before the background work, so the dialog appears while
            // downloading.
            if (pd != null)
                pd.show();
        }

        @Override
        protected ArrayList<Noticia> doInBackground(String... args) {
            String query = "";
            if (findViewById(R.id.txt_pesquisa).getVisibility() == View.VISIBLE) {
                // Accented letters are replaced by '_' before the query is sent
                query = ((EditText) findViewById(R.id.txt_pesquisa)).getText().toString()
                        .replace("á", "_").replace("à", "_").replace("ã", "_").replace("â", "_").replace("è", "_").replace("é", "_")
                        .replace("ê", "_").replace("í", "_").replace("ì", "_").replace("î", "_").replace("ó", "_").replace("ò", "_")
                        .replace("ô", "_").replace("õ", "_").replace("ú", "_").replace("ù", "_").replace("û", "_").replace("ñ", "_")
                        .replace("ç", "_").trim();
            }
            // Category, sources and search text are sent as parallel name and value arrays, so
            // their positions must match.
            return constroiNoticias(AcessoExterno.downloadNoticias(ListaNoticias.this, "getNoticias", new String[] {"idCategoria", "fontes", "query"}, new String[] {(App.idCategoria + ""), App.getFontes(), query}));
        }

        @Override
        protected void onPostExecute(ArrayList<Noticia> result) {
            // Only a non-null result rebuilds the list; either way the dialog is closed and
            // released.
            if (result != null)
                constroiLista(result);

            if (pd != null) {
                pd.dismiss();
                pd = null;
            }
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Each text change starts a new search download without a dialog, cancelling the previous one;
     * the Done key only closes the keyboard.
     */
    private void configuraPesquisa() {
        findViewById(R.id.btn_pesquisa).setVisibility(View.VISIBLE);
        final EditText txtPesquisa = (EditText) findViewById(R.id.txt_pesquisa);
        txtPesquisa.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                atualizaLista(false);
            }
        });
        txtPesquisa.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Returning false leaves the default handling of the editor action in place.
                return false;
            }
        });
    }

    @Override
    public void PesquisaBtn_click(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        PullToRefreshExpandableListView elv = (PullToRefreshExpandableListView) findViewById(R.id.expandable_listaNoticias);
        TableRow tableRow = (TableRow) findViewById(R.id.tr_categorias);
        EditText txtPesquisa = (EditText) findViewById(R.id.txt_pesquisa);
        ImageButton btnPesquisa = (ImageButton) findViewById(R.id.btn_pesquisa);

        if (txtPesquisa.getVisibility() == View.VISIBLE) {
            txtPesquisa.setText("");
            txtPesquisa.setFocusableInTouchMode(false);
            txtPesquisa.setFocusable(false);
            txtPesquisa.clearFocus();
            imm.hideSoftInputFromWindow(txtPesquisa.getWindowToken(), 0);
            txtPesquisa.setVisibility(View.GONE);
            tableRow.setVisibility(View.VISIBLE);
            elv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

            constroiLista(App.DB().getNoticias(App.idCategoria, App.getFontes()));

            btnPesquisa.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_buttons_red));
        } else {

            tableRow.setVisibility(View.GONE);
            btnPesquisa.setBackgroundColor(getResources().getColor(R.color.dark_red));
            txtPesquisa.setVisibility(View.VISIBLE);
            txtPesquisa.setText("");
            txtPesquisa.setFocusableInTouchMode(true);
            txtPesquisa.setFocusable(true);
            txtPesquisa.requestFocus();
            imm.showSoftInput(txtPesquisa, InputMethodManager.SHOW_IMPLICIT);
            elv.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
            atualizaLista(false);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void PartilharBtn_click(View v) {
        // The button's tag must parse as an int, and the value is then used as a position in
        // noticias.
        IDNoticia = Integer.parseInt(v.getTag() + "");
        mostraDialogoPartilha();
    }

    public void mostraDialogoPartilha() {
        shareOutros();
    }

    public void shareOutros() {
        // IDNoticia is read as an index into noticias, not matched against Noticia.ID.
        Noticia n = noticias.get(IDNoticia);
        // The shared text is the title followed by the source and link in parentheses and a fixed
        // signature line.
        String sufixo = " (" + n.Fonte + ": " + n.Link + ")" + "\nvia Mundo da Bola";
        String texto = n.Titulo + sufixo;

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TITLE, n.Titulo);
        intent.putExtra(Intent.EXTRA_TEXT, texto);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Mundo da Bola (Android)");
        // A chooser lets the user pick the app that receives the plain-text share.
        startActivity(Intent.createChooser(intent, getString(R.string.partilhar)));
    }
}
