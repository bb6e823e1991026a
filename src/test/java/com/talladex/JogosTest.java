/*
 * Opens each match and transfer list from the news screen's menu, checks its title and first row,
 * and follows a row to its web page. A stub server supplies three entries per list. A test with
 * the server stopped checks that a feed that cannot be read leaves the list empty, closes the
 * loading dialog, and still lets a pull-to-refresh finish.
 */
package com.talladex;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talladex.classes.App;
import com.talladex.objetos.Jogo;
import com.talladex.objetos.Transferencia;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import substituto.Servidor;
import substituto.Telefone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JogosTest {

	@Before
	public void arranca() throws Exception
	{
		// Fixing the zone to UTC keeps the shown dates and times the same on any machine.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		Servidor.inicia();
	}

	ListAdapter linhas(Activity a)
	{
		return ((PullToRefreshListView) a.findViewById(R.id.listview_jogos)).getRefreshableView().getAdapter();
	}

	Activity abreDoMenu(Activity a, int item) throws Exception
	{
		MenuTest.escolheNoMenu(a, item);
		Activity jogos = Telefone.segue(a);
		// Three entries plus two extra rows that the pull-to-refresh list adds, one of them the
		// header at index 0.
		assertTrue(Telefone.espera(() -> linhas(jogos) != null && linhas(jogos).getCount() == 3 + 2, 5000));
		return jogos;
	}

	/** Título e data da linha i (a 0 é o cabeçalho do puxar). */
	String linha(Activity a, int i)
	{
		// The header takes position 0, so entry i is at i+1.
		Object o = linhas(a).getItem(i + 1);
		// Match and transfer rows hold different types, and both have a title and a date.
		return o instanceof Jogo ? ((Jogo) o).Titulo + " | " + ((Jogo) o).Data : ((Transferencia) o).Titulo + " | " + ((Transferencia) o).Data;
	}

	String titulo(Activity a)
	{
		return ((TextView) a.findViewById(R.id.txt_tituloBarra)).getText().toString();
	}

	@Test
	public void cadaListaDoMenuMostraOsSeusJogosComAsDatas() throws Exception
	{
		Activity noticias = Telefone.arranca();

		Activity jogos = abreDoMenu(noticias, R.string.proximos_jogos);
		assertEquals("Próximos Jogos", titulo(jogos));
		// The dates are formatted per list, for example day/month plus time here, but the full
		// date, time and channel on the TV list.
		assertEquals("FC Porto vs Benfica | 20/12 | 20:30:00", linha(jogos, 0));

		jogos = abreDoMenu(noticias, R.string.jogos_realizados);
		assertEquals("Jogos Realizados", titulo(jogos));
		assertEquals("SC Braga 1-2 FC Porto | 16/12 | 21:15:00", linha(jogos, 0));

		jogos = abreDoMenu(noticias, R.string.jogos_tv);
		assertEquals("Jogos TV", titulo(jogos));
		assertEquals("FC Porto vs Benfica | 2026-12-20 | 20:30 | Sport TV1", linha(jogos, 0));

		jogos = abreDoMenu(noticias, R.string.transferencias);
		assertEquals("Transferências", titulo(jogos));
		assertEquals("Médio do Famalicão assina pelo Sporting | 15/12 | 18:30", linha(jogos, 0));

		// dentro do ecrã, outra lista do menu recarrega-o com o seu título
		MenuTest.escolheNoMenu(jogos, R.string.jogos_realizados);
		// Choosing another list inside the screen reloads it in place; the title changes at once
		// and the rows follow.
		assertEquals("Jogos Realizados", titulo(jogos));
		Activity ecra = jogos;
		assertTrue(Telefone.espera(() -> linha(ecra, 0).startsWith("SC Braga 1-2"), 5000));

		// uma linha abre o seu endereço sem o botão do menu
		ListView lv = ((PullToRefreshListView) jogos.findViewById(R.id.listview_jogos)).getRefreshableView();
		// Position 2 is the first entry after the header; a click must open it in the web view.
		View v = linhas(jogos).getView(2, null, lv);
		v.performClick();
		Activity web = Telefone.segue(jogos);
		assertTrue(web instanceof WebViewActivity);
		// The row's link is stored in App.LinkNoticia for the web screen to read.
		assertEquals("http://www.zerozero.pt/jogo.php?id=8002", App.LinkNoticia);
		assertEquals(View.INVISIBLE, web.findViewById(R.id.btn_extra).getVisibility());
	}

	@Test
	public void umFeedQueNaoSeLeDeixaAListaVaziaEFechaOAviso() throws Exception
	{
		Activity noticias = Telefone.arranca();
		// The server stops after the news screen loads, so only the transfers feed fails.
		Servidor.para();
		MenuTest.escolheNoMenu(noticias, R.string.transferencias);
		Activity jogos = Telefone.segue(noticias);
		// The condition never holds, so this only lets the failed load finish within 1000 ms.
		Telefone.espera(() -> false, 1000);

		// Either no adapter was set, or only the two extra rows are there.
		assertTrue(linhas(jogos) == null || linhas(jogos).getCount() == 2);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// puxar a lista sem rede acaba o indicador
		PullToRefreshListView lv = (PullToRefreshListView) jogos.findViewById(R.id.listview_jogos);
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 down to 610 in 60 px steps, 30 ms apart, pulls far enough to start a
		// refresh.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 10; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, 100, 10 + i * 60, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 610, 0));
		assertTrue(lv.isRefreshing());
		// With no network, the refresh must still end within 3000 ms instead of spinning on.
		assertTrue(Telefone.espera(() -> !lv.isRefreshing(), 3000));
	}
}
