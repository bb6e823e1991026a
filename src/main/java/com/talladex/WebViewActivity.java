/*
 * Shows the page at App.LinkNoticia in a WebView, finishing at once when no link is set. The bar
 * title comes from App.escondeMenu and the link. A progress dialog stays up until the page
 * finishes or a second load error, and the first error triggers a single reload. loadData reloads
 * the same link with the retry flag cleared, and back walks the WebView history before leaving.
 */
package com.talladex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talladex.classes.App;
import com.talladex.classes.SuperActivity;

public class WebViewActivity extends SuperActivity {
    /**
     * Progress dialog for the current load; null when none is open.
     */
    private ProgressDialog pd = null;
    /**
     * Set once the single reload has been tried; loadData clears it so each new load gets one
     * retry.
     */
    private boolean recarregou = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void customOnCreate(Bundle savedInstanceState) {

        ((LinearLayout) findViewById(R.id.ll_base_layout)).addView(View.inflate(this, R.layout.visualizacao_noticia, null));

        // Without a link there is nothing to show, so the activity closes and the rest of the
        // setup is skipped.
        if (App.LinkNoticia == null)
            finish();
        else {
            String screenName = "Notícia";
            // With the menu hidden the extra button is made invisible and the title stays Notícia;
            // otherwise a match with either of the two fixed links gives Jogos em Direto and any
            // other link gives Classificação.
            if (App.escondeMenu) {
                findViewById(R.id.btn_extra).setVisibility(View.INVISIBLE);

            } else {
                if (App.LinkNoticia.equals("http://m.zerozero.pt/live.php") || App.LinkNoticia.equals("http://www.zerozero.pt/jl.php"))
                    screenName = "Jogos em Direto";
                else
                    screenName = "Classificação";
            }
            ((TextView) findViewById(R.id.txt_tituloBarra)).setText(screenName);

            // Dismissed and cleared in onPageFinished, on a second load error or at destroy, so at
            // most one dialog is open.
            if (pd == null) {
                pd = new ProgressDialog(this);
                pd.setCancelable(true);
                pd.setMessage(getString(R.string.a_carregar));
                pd.show();
            }

            try {
                // Removes WebView database files left from earlier sessions; a failure is ignored.
                deleteDatabase("webview.db");
                deleteDatabase("webviewCache.db");
            } catch (Exception e) {}
            ((WebView) findViewById(R.id.webview_noticia)).setWebViewClient(new WebViewClient() {

                // The first load error of each link asks the page to reload once; a later one closes
                // the dialog.
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Log.i("WEB_VIEW_TEST", "error code:" + errorCode);
                    if (!recarregou && findViewById(R.id.webview_noticia) != null) {
                        recarregou = true;
                        ((WebView) findViewById(R.id.webview_noticia)).loadUrl("javascript:window.location.reload( true )");
                    } else if (pd != null) {
                        pd.dismiss();
                        pd = null;
                    }
                }

                public void onPageFinished(WebView view, String url) {
                    // The dialog is only closed while the WebView can still be found in the
                    // activity.
                    if (findViewById(R.id.webview_noticia) != null) {
                        super.onPageFinished(view, url);
                        if (pd != null) {
                            pd.dismiss();
                            pd = null;
                        }
                    }
                }
            });
            ((WebView) findViewById(R.id.webview_noticia)).loadUrl(App.LinkNoticia);
            ((WebView) findViewById(R.id.webview_noticia)).getSettings().setAllowFileAccess(false);
            ((WebView) findViewById(R.id.webview_noticia)).getSettings().setJavaScriptEnabled(true);
            ((WebView) findViewById(R.id.webview_noticia)).getSettings().setBuiltInZoomControls(true);
            ((WebView) findViewById(R.id.webview_noticia)).getSettings().setLoadWithOverviewMode(true);
            ((WebView) findViewById(R.id.webview_noticia)).getSettings().setSaveFormData(false);
            ((WebView) findViewById(R.id.webview_noticia)).getSettings().setSavePassword(false);
            ((WebView) findViewById(R.id.webview_noticia)).clearFormData();
        }
    }

    @Override
    public void loadData() {
        super.loadData();

        String screenName = "Notícia";
        if (App.escondeMenu) {
            findViewById(R.id.btn_extra).setVisibility(View.INVISIBLE);
        } else {
            if (App.LinkNoticia.equals("http://m.zerozero.pt/live.php") || App.LinkNoticia.equals("http://www.zerozero.pt/jl.php"))
                screenName = "Jogos em Direto";
            else
                screenName = "Classificação";
        }
        ((TextView) findViewById(R.id.txt_tituloBarra)).setText(screenName);

        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setCancelable(true);
            pd.setMessage(getString(R.string.a_carregar));
            pd.show();
        }

        recarregou = false;
        ((WebView) findViewById(R.id.webview_noticia)).loadUrl(App.LinkNoticia);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the activity's window.
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }

    @Override
    public void onBackPressed() {

        // Back first steps through the WebView's own history; only when there is none does the
        // activity close and App.escondeMenu go back to false.
        if (((WebView) findViewById(R.id.webview_noticia)).canGoBack())
            ((WebView) findViewById(R.id.webview_noticia)).goBack();
        else {
            super.onBackPressed();
            App.escondeMenu = false;
        }
    }
}
