/*
 * Drives the front-page covers screen. Covers come from three pages handed straight to the
 * activity's HTML interface, are saved with the day they were read, and are shown in an endless
 * gallery. A second visit on the same day skips the pages. A visit when the stored day is older
 * reads them again. The tests also send synthetic touch events to check that pinching zooms within
 * limits and that a swipe changes cover only at full size.
 */
package com.talladex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talladex.classes.App;
import com.talladex.galeria.InfiniteGallery;
import com.talladex.galeria.PinchImageView;
import com.talladex.utils.AcessoExterno;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import substituto.Servidor;
import substituto.Telefone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CapasTest {

	/**
	 * The order of these pages matters: the test below reads index 0 as "jogo", 1 as "bola" and 2
	 * as "record".
	 */
	static final String[] PAGINAS = { "http://www.noticias.sapo.pt/banca/desporto/4138/iframe",
			"http://www.noticias.sapo.pt/banca/desporto/4137/iframe", "http://www.noticias.sapo.pt/banca/desporto/4139/iframe" };

	@Before
	public void arranca() throws Exception
	{
		Servidor.inicia();
		Telefone.arranca();
	}

	String hoje()
	{
		// The "capas_data" value is compared with this string, so "today" follows the default time
		// zone of the test JVM.
		return dia(Calendar.getInstance());
	}

	String dia(Calendar c)
	{
		// The month is zero-based in Calendar, hence the +1; for example, 5 March 2024 gives
		// "20240305".
		return String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/** As três capas da galeria, pela ordem em que se mostram a partir da selecionada. */
	ArrayList<String> galeria(Activity a)
	{
		InfiniteGallery g = (InfiniteGallery) a.findViewById(R.id.imageFullScreen);
		// The gallery starts in the middle of the int range so it can scroll a long way either
		// side; any other selection means the gallery was reset or scrolled.
		assertEquals(Integer.MAX_VALUE / 2, g.getSelectedItemPosition());
		ArrayList<String> ret = new ArrayList<String>();
		// Views are asked for positions selected, selected+1 and selected+2, so the list follows
		// what the user sees from the current cover onward.
		for (int i = 0; i < 3; i++)
			// a chave do ImageLoader é o endereço com o tamanho pedido
			ret.add(ImageLoader.getInstance().getLoadingUriForView((ImageView) g.getAdapter().getView(g.getSelectedItemPosition() + i, null, g)).replaceAll("_\\d+x\\d+$", ""));
		return ret;
	}

	@Test
	public void semCapasDeHojeLeAsTresPaginasGuardaAsEMostraAGaleria() throws Exception
	{
		CapasActivity a = (CapasActivity) Telefone.abre(new Intent(App.getContext(), CapasActivity.class));
		// While the pages have not been read, a progress dialog stays up.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// o papel do WebView: cada página entregue à interface HtmlViewer, pela ordem em que acabam
		for (String pagina : PAGINAS)
			a.new MyJavaScriptInterface().showHTML(new String(AcessoExterno.download(pagina), "UTF-8"), pagina);
		// The condition never holds, so this only lets queued saving and gallery work run for 300
		// ms.
		Telefone.espera(() -> false, 300);

		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertEquals(hoje(), App.DB().getValue("capas_data"));
		ArrayList<String> capas = galeria(a);
		// The pages arrive as jogo, bola, record, yet the gallery shows bola, jogo, record, so
		// display order does not follow arrival order; each link ends in a fragment naming its
		// paper.
		assertEquals("http://localhost:8765/imagens/capa_abola.png#bola", capas.get(0));
		assertEquals("http://localhost:8765/imagens/capa_ojogo.png#jogo", capas.get(1));
		assertEquals("http://localhost:8765/imagens/capa_record.png#record", capas.get(2));

		// no mesmo processo, num dia seguinte (as capas guardadas são de ontem): volta a ler as páginas
		a.finish();
		Calendar ontem = Calendar.getInstance();
		ontem.add(Calendar.DAY_OF_MONTH, -1);
		// A stored day older than today must count as stale even though the links from the first
		// run are still saved.
		App.DB().insertValue("capas_data", dia(ontem));
		CapasActivity b = (CapasActivity) Telefone.abre(new Intent(App.getContext(), CapasActivity.class));
		for (String pagina : PAGINAS)
			b.new MyJavaScriptInterface().showHTML(new String(AcessoExterno.download(pagina), "UTF-8"), pagina);
		Telefone.espera(() -> false, 300);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertEquals(hoje(), App.DB().getValue("capas_data"));
		// Reading the same pages again must give the same three covers in the same order.
		assertEquals(capas, galeria(b));
	}

	@Test
	public void comCapasDeHojeMostraAGaleriaLogoEPaginaUmaPorGestoSemZoom() throws Exception
	{
		// Today's date plus all three links lets the screen skip the pages entirely, so no dialog
		// shows.
		App.DB().insertValue("capas_data", hoje());
		App.DB().insertValue("abola_capa_link", "http://localhost:8765/imagens/capa_abola.png#bola");
		App.DB().insertValue("ojogo_capa_link", "http://localhost:8765/imagens/capa_ojogo.png#jogo");
		App.DB().insertValue("record_capa_link", "http://localhost:8765/imagens/capa_record.png#record");

		Activity a = Telefone.abre(new Intent(App.getContext(), CapasActivity.class));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// Index 1 is the cover after the selected one.
		assertEquals("http://localhost:8765/imagens/capa_ojogo.png#jogo", galeria(a).get(1));

		InfiniteGallery g = (InfiniteGallery) a.findViewById(R.id.imageFullScreen);
		PinchImageView p = (PinchImageView) g.getSelectedView();
		assertNotNull(p);

		// dois dedos a afastar: zoom, que não passa do máximo; com zoom, o gesto não muda de capa
		toque(g, MotionEvent.ACTION_DOWN, 300, 400);
		// The second finger's pointer index sits in the action bits: ACTION_POINTER_DOWN (5) with
		// index 1 shifted by 8 gives 261.
		toque(g, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 400, 300, 500);
		// The fingers go from 100 px apart to 700 px apart, which must start a zoom above scale 1.
		toque(g, MotionEvent.ACTION_MOVE, 300, 100, 300, 800);
		assertTrue(p.isZooming);
		assertTrue(p.currentScale > 1);
		// A gap of 2000 px would mean a far larger scale, so a scale of exactly 3 shows the
		// maximum clamps it.
		toque(g, MotionEvent.ACTION_MOVE, 300, 0, 300, 2000);
		assertEquals(3, p.currentScale, 0.01);
		toque(g, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 0, 300, 2000);
		toque(g, MotionEvent.ACTION_UP, 300, 0);
		int posicao = g.getSelectedItemPosition();
		desliza(g);
		// While zoomed, the same fling that changes cover later must leave the position unchanged.
		assertEquals(posicao, g.getSelectedItemPosition());

		// dois dedos a juntar: volta ao tamanho inteiro, e não menos; o gesto passa uma capa
		toque(g, MotionEvent.ACTION_DOWN, 300, 0);
		toque(g, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 0, 300, 900);
		// The fingers go from 900 px apart to 20 px apart; the scale must stop at 1 instead of
		// shrinking the cover below full size.
		toque(g, MotionEvent.ACTION_MOVE, 300, 440, 300, 460);
		toque(g, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 440, 300, 460);
		toque(g, MotionEvent.ACTION_UP, 300, 440);
		assertEquals(1, p.currentScale, 0.01);
		desliza(g);
		assertEquals(posicao + 1, g.getSelectedItemPosition());
	}

	/**
	 * A clock shared by every toque call; each event advances it by 20 ms, so event times keep
	 * increasing across gestures.
	 */
	static long t0 = SystemClock.uptimeMillis();

	static void toque(InfiniteGallery g, int acao, float... xy)
	{
		// Coordinates come in x,y pairs, one pair per finger: four floats make two pointers with
		// ids 0 and 1, and a trailing odd value is dropped by the integer division.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++)
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		t0 += 20;
		// Down time and event time are both t0; pressure and size are 1, and meta state, buttons,
		// precision, device, edge flags, source and flags are all 0.
		g.dispatchTouchEvent(MotionEvent.obtain(t0, t0, acao, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Um dedo que desliza depressa para a esquerda. */
	static void desliza(InfiniteGallery g) throws Exception
	{
		toque(g, MotionEvent.ACTION_DOWN, 400, 400);
		// Six moves of 50 px, 20 ms apart, carry the finger from 400 to 100: a 300 px leftward
		// drag that is fast enough to count as a fling.
		for (int x = 350; x >= 100; x -= 50)
			toque(g, MotionEvent.ACTION_MOVE, x, 400);
		toque(g, MotionEvent.ACTION_UP, 100, 400);
		// a galeria volta a pedir-se a si mesma até a passagem acabar: o relógio avança a cada passo
		for (int i = 0; i < 300 && !shadowOf(Looper.getMainLooper()).isIdle(); i++)
		{
			// Sleeping advances the test clock, so each step lets the gallery's animation see 16
			// ms pass; the 300-step cap stops the loop if the looper never goes idle.
			SystemClock.sleep(16);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void aCapaSoSeLeDeUmaDivCoverImgComSrcEOJornalVemDoEndereco() throws Exception
	{
		CapasActivity a = (CapasActivity) Telefone.abre(new Intent(App.getContext(), CapasActivity.class));
		CapasActivity.MyJavaScriptInterface html = a.new MyJavaScriptInterface();

		// A bare img outside a cover_img div, and a cover_img div without an img, must both add
		// nothing.
		html.showHTML("<img src=\"http://x/capa.png\">", PAGINAS[1]);
		html.showHTML("<div class=\"cover_img\"></div>", PAGINAS[1]);
		assertEquals(0, CapasActivity.capas.size());
		html.showHTML("<div class=\"cover_img\"><img src=\"http://x/capa.png\"></div>", PAGINAS[1]);
		// The source address is PAGINAS[1], so the "#bola" fragment comes from the page address
		// and not from the HTML.
		assertEquals("http://x/capa.png#bola", CapasActivity.capas.get(0));

		assertEquals("jogo", a.getJornal(PAGINAS[0]));
		assertEquals("record", a.getJornal(PAGINAS[2]));
		// An address that matches no known paper gives an empty name rather than failing.
		assertEquals("", a.getJornal("http://www.noticias.sapo.pt/banca/desporto/9999/iframe"));
	}

	@Test
	public void cancelarOAvisoFechaOEcra() throws Exception
	{
		Activity a = Telefone.abre(new Intent(App.getContext(), CapasActivity.class));
		((ProgressDialog) ShadowDialog.getLatestDialog()).cancel();
		assertTrue(Telefone.espera(() -> a.isFinishing(), 1000));
	}
}
