/*
 * Tests the local news store through the adapter that App hands out, inserting news items directly
 * and reading them back. Listing filters by category and by a comma list of source ids and returns
 * items newest first. Search matches title or description with no case distinction. Pruning keeps
 * the hundred newest items. Updating sources merges incoming sources with the stored ones.
 */
package com.talladex;

import com.talladex.classes.App;
import com.talladex.objetos.Fonte;
import com.talladex.objetos.Noticia;
import com.talladex.utils.DBAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	/**
	 * The same adapter the app uses, so App helpers such as getFontes see what these tests insert.
	 */
	DBAdapter db = App.DB();

	/**
	 * Only the fields listed here are set; the categories go as a comma-separated string, such as
	 * "1,3".
	 */
	void insere(int id, String fonte, String data, String titulo, String categorias)
	{
		Noticia n = new Noticia();
		n.ID = id;
		n.Fonte = fonte;
		n.Data = data;
		n.Titulo = titulo;
		n.Descricao = "descrição " + id;
		n.Link = "";
		n.Imagem = "";
		db.insereNoticia(n, categorias);
	}

	String ids(ArrayList<Noticia> lista)
	{
		String ret = "";
		for (Noticia n : lista)
			ret += n.ID + " ";
		// trim drops the trailing space, so an empty list gives "" and three items give, for
		// example, "3 2 1".
		return ret.trim();
	}

	@Test
	public void filtraPorCategoriaEPorFontesAtivasDasMaisRecentesParaAsMaisAntigas()
	{
		insere(1, "A Bola", "2026-12-01 10:00:00", "Um", "1,3");
		insere(2, "Record", "2026-12-02 10:00:00", "Dois", "3");
		insere(3, "O Jogo", "2026-12-03 10:00:00", "Três", "13");

		// The sources are names, while the filter takes ids: A Bola is 1, O Jogo 2 and Record 3,
		// as the other checks show. Category 3 with sources 1 and 3 matches items 2 and 1, newest
		// first.
		assertEquals("2 1", ids(db.getNoticias(3, "1,3")));
		// a categoria 1 não apanha a 13
		assertEquals("1", ids(db.getNoticias(1, "1,2,3")));
		// Category 0 means every category.
		assertEquals("3 2 1", ids(db.getNoticias(0, "1,2,3")));
		assertEquals("3", ids(db.getNoticias(0, "2")));
		// An empty source list matches nothing.
		assertEquals("", ids(db.getNoticias(0, "")));

		App.ativaFonte(3, false);
		// Five sources start active; turning off id 3 removes it from the comma list.
		assertEquals("1,2,4,5", App.getFontes());
	}

	@Test
	public void pesquisaNoTituloENaDescricaoSemDistinguirMaiusculas()
	{
		insere(1, "A Bola", "2026-12-01 10:00:00", "FC Porto vence", "1");
		insere(2, "A Bola", "2026-12-02 10:00:00", "Benfica empata", "3");

		assertEquals("1", ids(db.pesquisaNoticias(0, "1", "porto")));
		assertEquals("2", ids(db.pesquisaNoticias(0, "1", "descrição 2")));
		// Category 1 excludes item 2, which is only in category 3, even though its title matches.
		assertEquals("", ids(db.pesquisaNoticias(1, "1", "benfica")));
		assertNull(db.getNoticia(3));
	}

	@Test
	public void apagaOldiesFicaComAsCemMaisRecentes()
	{
		for (int i = 1; i <= 105; i++)
			insere(i, "A Bola", String.format("2026-12-%02d %02d:00:00", 1 + i / 24, i % 24), "N" + i, "1");

		db.apagaOldies();

		ArrayList<Noticia> ficam = db.getNoticias(0, "1");
		assertEquals(100, ficam.size());
		assertEquals(105, ficam.get(0).ID);
		// The five oldest, ids 1 to 5, are gone, so the last of the hundred left is id 6.
		assertEquals(6, ficam.get(99).ID);
	}

	@Test
	public void atualizaFontesJuntaAsNovasMantemAsQueHaviaEApagaAsOutras()
	{
		Fonte jogo = new Fonte();
		jogo.ID = 2;
		jogo.Nome = "O Jogo";
		jogo.Ativo = false;
		Fonte nova = new Fonte();
		nova.ID = 9;
		nova.Nome = "Nova";
		nova.Ativo = true;

		App.atualizaFontes(new ArrayList<Fonte>(Arrays.asList(jogo, nova)));

		ArrayList<Fonte> todas = App.getTodasFontes();
		assertEquals(2, todas.size());
		assertEquals("O Jogo", todas.get(0).Nome);
		// The incoming O Jogo came with Ativo false, but it stays active, so an existing source
		// keeps its stored state.
		assertTrue(todas.get(0).Ativo);
		// Sources not in the incoming list are removed, leaving only ids 2 and 9.
		assertEquals("2,9", App.getFontes());

		// An empty id list removes every source.
		db.removeFontesNotIn("");
		assertEquals(0, App.getTodasFontes().size());
	}
}
