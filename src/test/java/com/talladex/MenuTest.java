/*
 * Robolectric tests that drive the app's side menu, its cross-promotion panel and the cover-flow
 * view, against the local HTTP server that the @Before method starts. Telefone.arranca resets
 * App's static fields and launches the launcher activity. Telefone.segue opens whatever activity
 * the previous one started. Telefone.espera runs the main looper in 20 ms steps, so a condition
 * that is never true just waits the full time. The tests share state through App's static fields
 * and the App.DB() key/value store, so asserts on menuSelectedOption, LinkNoticia or the promotion
 * keys rely on the order of the steps before them.
 */
package com.talladex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talladex.classes.App;
import com.talladex.crosspromotion.FlakeViewFlutuar;
import com.zenrelor.imagecoverflow.CoverFlowAdapter;
import com.zenrelor.imagecoverflow.CoverFlowView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import substituto.Servidor;
import substituto.Telefone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** Abre o menu com o botão da barra e toca na opção com este título. */
	static void escolheNoMenu(Activity a, int titulo) throws Exception
	{
		// The menu has to be opened first, because menu_listview only exists while the menu is
		// open; the first test asserts it is null once the menu closes.
		a.findViewById(R.id.btn_extra).performClick();
		// The condition is never true, so this only runs the main looper for 100 ms, letting the
		// menu finish opening before its list is read.
		Telefone.espera(() -> false, 100);
		ListView lv = (ListView) a.findViewById(R.id.menu_listview);
		// Every row whose item equals the title resource is clicked, so a title that appears twice
		// would be clicked twice.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (a.getString(titulo).equals(lv.getAdapter().getItem(i)))
				lv.performItemClick(null, i, i);
		// This 600 ms wait lets the menu close and any activity start be recorded before the
		// caller checks for it.
		Telefone.espera(() -> false, 600);
	}

	@Before
	public void liga() throws Exception
	{
		// Only the first call per process starts the server; later calls return at once. If the
		// port is already taken, the call also returns, assuming the server is already running.
		Servidor.inicia();
	}

	@Test
	public void oMenuAbreCadaEcraMarcaAEscolhaEFechaComUmToqueAoLadoOuVoltar() throws Exception
	{
		Activity noticias = Telefone.arranca();

		noticias.findViewById(R.id.btn_extra).performClick();
		ListView lv = (ListView) noticias.findViewById(R.id.menu_listview);
		// The open menu is expected to hold nine rows.
		assertEquals(9, lv.getAdapter().getCount());
		// On a fresh start, row 0 must show in bold as the marked choice.
		View marcada = lv.getAdapter().getView(0, null, lv);
		assertEquals(Typeface.BOLD, ((TextView) marcada.findViewById(R.id.menu_label)).getTypeface().getStyle());
		// Tapping the overlay beside the menu closes it; after 600 ms the list is gone from the
		// view tree.
		noticias.findViewById(R.id.overlay).performClick();
		Telefone.espera(() -> false, 600);
		assertNull(noticias.findViewById(R.id.menu_listview));

		noticias.findViewById(R.id.btn_extra).performClick();
		Telefone.espera(() -> false, 100);
		// Both DOWN and UP are sent, so a back handler on either event sees a full press. The menu
		// must close without finishing the activity.
		noticias.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		noticias.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Telefone.espera(() -> false, 600);
		assertNull(noticias.findViewById(R.id.menu_listview));
		assertTrue(!noticias.isFinishing());

		escolheNoMenu(noticias, R.string.capas);
		// getNextStartedActivity removes the intent from Robolectric's queue. This consumes the
		// covers intent, so the segue call below opens the next screen and not CapasActivity.
		assertEquals(CapasActivity.class.getName(), shadowOf(noticias).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.id.item_capas, App.menuSelectedOption);

		escolheNoMenu(noticias, R.string.outras_apps);
		Activity outras = Telefone.segue(noticias);
		assertTrue(outras instanceof OutrasApps);
		// The title must use a custom typeface, not the default one.
		assertTrue(((TextView) outras.findViewById(R.id.txt_tituloFlexusGeral)).getTypeface() != Typeface.DEFAULT);
		// sem loja no telefone, os botões não fazem nada
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities(true), an intent that no installed activity can handle makes
		// startActivity throw. Here the download button must not crash or finish the screen.
		DefinicoesTest.clica(outras.findViewById(R.id.ll_base_layout), outras.getString(R.string.descarregar));
		assertTrue(!outras.isFinishing());
		// Switched back off, so later startActivity calls are recorded without being resolved.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		// Choosing the news entry from this screen finishes it, which leaves the original news
		// activity underneath.
		escolheNoMenu(outras, R.string.noticias);
		assertTrue(outras.isFinishing());

		// Classificação e Jogos em direto abrem o seu endereço com o seu título; voltar percorre as páginas
		escolheNoMenu(noticias, R.string.classificacao);
		Activity web = Telefone.segue(noticias);
		assertEquals("Classificação", ((TextView) web.findViewById(R.id.txt_tituloBarra)).getText().toString());
		assertEquals("http://m.zerozero.pt/edicao.php?id=70079", App.LinkNoticia);
		// The same web activity is checked again afterwards, so choosing from it changes the title
		// and App.LinkNoticia in place rather than requiring a new activity.
		escolheNoMenu(web, R.string.jogos_direto);
		assertEquals("Jogos em Direto", ((TextView) web.findViewById(R.id.txt_tituloBarra)).getText().toString());
		assertEquals("http://m.zerozero.pt/live.php", App.LinkNoticia);
		WebView wv = (WebView) web.findViewById(R.id.webview_noticia);
		// um erro ao carregar recarrega a página uma vez; o seguinte fecha o aviso
		WebViewClient cliente = shadowOf(wv).getWebViewClient();
		// The first error makes the client load a JavaScript reload of the page.
		cliente.onReceivedError(wv, -2, "", App.LinkNoticia);
		assertEquals("javascript:window.location.reload( true )", shadowOf(wv).getLastLoadedUrl());
		// A second error must leave the latest dialog hidden.
		cliente.onReceivedError(wv, -2, "", App.LinkNoticia);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// o WebView guarda as duas páginas no seu histórico (o Robolectric não carrega páginas)
		shadowOf(wv).pushEntryToHistory("http://m.zerozero.pt/edicao.php?id=70079");
		// With two history entries, the first back press steps back inside the WebView and keeps
		// the activity. The second finds no earlier page and finishes it.
		shadowOf(wv).pushEntryToHistory("http://m.zerozero.pt/live.php");
		web.onBackPressed();
		assertTrue(!web.isFinishing());
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}

	@Test
	public void comAppsGuardadasOMenuMostraACapaEAsFlocosEOToqueAbreAApp() throws Exception
	{
		Activity a = Telefone.arranca();
		// The background download stores the three apps that the server reads from apps.json; this
		// waits up to 5 s for them.
		assertTrue(Telefone.espera(() -> App.DB().getApps().size() == 3, 5000));

		a.findViewById(R.id.btn_extra).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_crossPromotion).getVisibility());
		// Child 1 of the promotion panel must be the floating flakes view.
		assertTrue(((RelativeLayout) a.findViewById(R.id.rl_crossPromotion)).getChildAt(1) instanceof FlakeViewFlutuar);

		CoverFlowView<?> capa = (CoverFlowView<?>) a.findViewById(R.id.apps_coverflow);
		assertEquals(3, capa.getAdapter().getCount());
		// A fixed 600x300 size and layout give the touch coordinates a known place on the view.
		capa.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		capa.layout(0, 0, 600, 300);
		// A tap near the centre hits the top cover, which starts a store intent for that app.
		toca(capa, 300, 130);
		Intent abre = shadowOf(a).getNextStartedActivity();
		assertEquals("market://details?id=com.example.flexus.generalista", abre.getDataString());

		// enquanto carrega, a promoção não se mostra
		a.findViewById(R.id.overlay).performClick();
		Telefone.espera(() -> false, 600);
		// With the loading flag set to "1", the next time the menu opens it must hide the
		// promotion panel.
		App.DB().insertValue("key_cross_promotion_is_loading", "1");
		a.findViewById(R.id.btn_extra).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.rl_crossPromotion).getVisibility());
	}

	@Test
	public void aPromocaoDescarregaUmaVezPorDiaENaoGuardaAHoraSeFalhar() throws Exception
	{
		// With the server stopped, the launch download fails.
		Servidor.para();
		Telefone.arranca();
		// After the failure, no apps and no update time are stored, and the loading flag is back
		// at "0".
		assertEquals(0, App.DB().getApps().size());
		assertNull(App.DB().getValue("key_cross_promotion_last_update"));
		assertEquals("0", App.DB().getValue("key_cross_promotion_is_loading"));

		Servidor.inicia();
		Telefone.arranca();
		assertTrue(Telefone.espera(() -> App.DB().getValue("key_cross_promotion_last_update") != null, 5000));
		String primeira = App.DB().getValue("key_cross_promotion_last_update");
		assertEquals(3, App.DB().getApps().size());

		// menos de 24 horas depois não volta a descarregar
		Thread.sleep(5);
		Telefone.arranca();
		assertEquals(primeira, App.DB().getValue("key_cross_promotion_last_update"));

		// 25 * 3600 * 1000L is 90,000,000 ms, so the stored time is 25 hours old, outside the
		// 24-hour window, and the next launch downloads again.
		App.DB().insertValue("key_cross_promotion_last_update", (System.currentTimeMillis() - 25 * 3600 * 1000L) + "");
		Telefone.arranca();
		assertTrue(Telefone.espera(() -> Long.parseLong(App.DB().getValue("key_cross_promotion_last_update")) > Long.parseLong(primeira), 5000));
	}

	static void toca(View v, float x, float y)
	{
		// Both events share the down time t, with the up event 50 ms later, so they form one short
		// tap at a single point.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aCapaPassaParaAProximaAoArrastarEOToqueDizQualEstaEmCima() throws Exception
	{
		Activity a = Telefone.arranca();
		CoverFlowView<CoverFlowAdapter> capa = new CoverFlowView<CoverFlowAdapter>(a);
		// A one-element array lets the anonymous listener record the position of the tapped cover.
		final int[] tocada = { -1 };
		capa.setAdapter(new CoverFlowAdapter() {
			public int getCount() { return 3; }
			public Bitmap getImage(int position) { return Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888); }
		});
		capa.setCoverFlowListener(new CoverFlowView.CoverFlowListener<CoverFlowAdapter>() {
			public void imageOnTop(CoverFlowView<CoverFlowAdapter> view, int position, float left, float top, float right, float bottom) {}
			public void topImageClicked(CoverFlowView<CoverFlowAdapter> view, int position) { tocada[0] = position; }
			public void invalidationCompleted() {}
		});
		capa.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		capa.layout(0, 0, 600, 300);

		// A tap in the centre of the 600x300 view hits the top cover, which is position 0.
		toca(capa, 300, 150);
		assertEquals(0, tocada[0]);
		// A tap at x=20, near the edge, misses the top cover, so the listener is not called and
		// the value stays 0.
		toca(capa, 20, 150);
		assertEquals(0, tocada[0]);

		long t = SystemClock.uptimeMillis();
		// A drag from x=400 to x=200 in ten 20 px moves, 30 ms apart, with the up event at t+1000.
		capa.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 150, 0));
		for (int i = 1; i <= 10; i++)
			capa.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, 400 - i * 20, 150, 0));
		capa.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 200, 150, 0));
		// This wait lets the scroll settle before the next tap.
		Telefone.espera(() -> false, 500);

		toca(capa, 300, 150);
		// After the leftward drag, the top cover is position 1.
		assertEquals(1, tocada[0]);
	}
}
