/*
 * Wraps one SQLite database created by the nested helper, which holds a key and value table for
 * settings and flags, the news sources, the stored news with their category lists, and the cross
 * promotion apps. open must be called before the query methods, since they use the db field it
 * sets. News are filtered by turning source ids into source names and by matching a category id
 * inside a list wrapped in commas. updateCrossApps downloads the apps, saves their images as files
 * and swaps the table contents in one transaction.
 */
package com.talladex.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talladex.classes.App;
import com.talladex.objetos.CrossApp;
import com.talladex.objetos.Fonte;
import com.talladex.objetos.Noticia;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base de dados da aplicação: notícias, fontes, apps da promoção cruzada e uma tabela de chave e valor.
 */
public class DBAdapter {

	private static final String	NOME_BD		= "mundodabola.db";
	private static final int	VERSAO_BD	= 1;

	/**
	 * Fontes conhecidas (id, nome), todas ativas à partida; o servidor conhece as mesmas.
	 */
	private static final String[][] FONTES = { { "1", "A Bola" }, { "2", "O Jogo" }, { "3", "Record" }, { "4", "Maisfutebol" }, { "5", "zerozero" } };

	private final Context	context;
	private final Helper	helper;
	/**
	 * Null until open is called.
	 */
	private SQLiteDatabase	db;

	public DBAdapter(Context context)
	{
		this.context = context;
		this.helper = new Helper(context);
	}

	public DBAdapter open()
	{
		db = helper.getWritableDatabase();
		return this;
	}

	private static class Helper extends SQLiteOpenHelper {

		Helper(Context context)
		{
			super(context, NOME_BD, null, VERSAO_BD);
		}

		/**
		 * Runs only when the database file does not exist yet, so the seeded sources and values
		 * are written once per install.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE valores (chave TEXT PRIMARY KEY, valor TEXT)");
			db.execSQL("CREATE TABLE fontes (id INTEGER PRIMARY KEY, nome TEXT, ativo INTEGER)");
			db.execSQL("CREATE TABLE noticias (id INTEGER PRIMARY KEY, titulo TEXT, descricao TEXT, fonte TEXT, imagem TEXT, link TEXT, data TEXT, categorias TEXT)");
			db.execSQL("CREATE TABLE apps (name TEXT, url TEXT, img TEXT)");

			for (String[] f : FONTES)
				db.execSQL("INSERT INTO fontes (id, nome, ativo) VALUES (?, ?, 1)", f);

			// uma posição por clube (FC Porto, Sporting, Benfica), todas ligadas
			db.execSQL("INSERT INTO valores (chave, valor) VALUES ('Notificacoes', '111')");
			// Seeds the loading flag with "0", the same value updateCrossApps leaves after each
			// run.
			db.execSQL("INSERT INTO valores (chave, valor) VALUES ('key_cross_promotion_is_loading', '0')");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}

	/* --------------------------------------------------- chave e valor */

	public void insertValue(String chave, String valor)
	{
		ContentValues cv = new ContentValues();
		cv.put("chave", chave);
		cv.put("valor", valor);
		// Replace on conflict makes this an upsert, so an existing key gets the new value.
		db.insertWithOnConflict("valores", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Valor guardado com esta chave, ou null.
	 */
	public String getValue(String chave)
	{
		try (Cursor c = db.rawQuery("SELECT valor FROM valores WHERE chave = ?", new String[] { chave }))
		{
			// Returns null both when the key is absent and when its stored value is null.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/* --------------------------------------------------- notícias */

	/**
	 * categorias é a lista de ids de categoria separados por vírgulas, como vem do servidor.
	 */
	public void insereNoticia(Noticia n, String categorias)
	{
		ContentValues cv = new ContentValues();
		cv.put("id", n.ID);
		cv.put("titulo", n.Titulo);
		cv.put("descricao", n.Descricao);
		cv.put("fonte", n.Fonte);
		cv.put("imagem", n.Imagem);
		cv.put("link", n.Link);
		cv.put("data", n.Data);
		// guardada entre vírgulas para que cada id se procure inteiro
		cv.put("categorias", "," + categorias.replace(" ", "") + ",");
		// Replacing by id means a news item that is downloaded again overwrites the stored copy.
		db.insertWithOnConflict("noticias", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public Noticia getNoticia(int id)
	{
		ArrayList<Noticia> lista = noticias("SELECT * FROM noticias WHERE id = ?", new String[] { id + "" });
		return lista.isEmpty() ? null : lista.get(0);
	}

	public ArrayList<Noticia> getNoticias(int idCategoria, String fontes)
	{
		return pesquisaNoticias(idCategoria, fontes, "");
	}

	/**
	 * Notícias das fontes indicadas (ids separados por vírgulas) na categoria (0 é todas) com query no título
	 * ou na descrição, das mais recentes para as mais antigas.
	 */
	public ArrayList<Noticia> pesquisaNoticias(int idCategoria, String fontes, String query)
	{
		ArrayList<String> args = new ArrayList<String>();
		// A news row keeps the source name, so the ids are turned into names through the fontes
		// table. For example, fontes "1, 3" gives "IN (?, ?)" with the args "1" and "3".
		String sql = "SELECT * FROM noticias WHERE fonte IN (SELECT nome FROM fontes WHERE id IN (" + marcadores(fontes, args) + "))";

		// The category filter is skipped for the latest news category.
		if (idCategoria != App.CATEGORIA_ULTIMAS)
		{
			sql += " AND categorias LIKE ?";
			args.add("%," + idCategoria + ",%");
		}

		if (query != null && !query.equals(""))
		{
			sql += " AND (titulo LIKE ? OR descricao LIKE ?)";
			args.add("%" + query + "%");
			args.add("%" + query + "%");
		}

		// Dates are compared as text, which gives time order for the yyyy-MM-dd HH:mm:ss format
		// the news carry.
		return noticias(sql + " ORDER BY data DESC", args.toArray(new String[0]));
	}

	/**
	 * Fica só com as 100 notícias mais recentes.
	 */
	public void apagaOldies()
	{
		// Uses the same text order of dates. With 100 rows or fewer, nothing is deleted.
		db.execSQL("DELETE FROM noticias WHERE id NOT IN (SELECT id FROM noticias ORDER BY data DESC LIMIT 100)");
	}

	private ArrayList<Noticia> noticias(String sql, String[] args)
	{
		ArrayList<Noticia> lista = new ArrayList<Noticia>();

		try (Cursor c = db.rawQuery(sql, args))
		{
			while (c.moveToNext())
			{
				Noticia n = new Noticia();
				n.ID = c.getInt(c.getColumnIndexOrThrow("id"));
				n.Titulo = c.getString(c.getColumnIndexOrThrow("titulo"));
				n.Descricao = c.getString(c.getColumnIndexOrThrow("descricao"));
				n.Fonte = c.getString(c.getColumnIndexOrThrow("fonte"));
				n.Imagem = c.getString(c.getColumnIndexOrThrow("imagem"));
				n.Link = c.getString(c.getColumnIndexOrThrow("link"));
				n.Data = c.getString(c.getColumnIndexOrThrow("data"));
				lista.add(n);
			}
		}

		return lista;
	}

	/**
	 * Um "?" por id da lista separada por vírgulas, juntando os ids a args; sem ids, uma lista vazia.
	 */
	private static String marcadores(String ids, ArrayList<String> args)
	{
		String ret = "";

		for (String id : ids.split(","))
		{
			if (id.trim().equals(""))
				continue;

			args.add(id.trim());
			ret += ret.equals("") ? "?" : ", ?";
		}

		// When no id remains, as for "" or " , ", this returns a subquery with no rows. IN then
		// matches nothing, and NOT IN matches every row.
		return ret.equals("") ? "SELECT NULL WHERE 0" : ret;
	}

	/* --------------------------------------------------- fontes */

	public ArrayList<Fonte> getFontes()
	{
		return fontes("SELECT id, nome, ativo FROM fontes ORDER BY id", null);
	}

	public ArrayList<Fonte> getFontesAtivas()
	{
		return fontes("SELECT id, nome, ativo FROM fontes WHERE ativo = 1 ORDER BY id", null);
	}

	public Fonte getFonte(int id)
	{
		ArrayList<Fonte> lista = fontes("SELECT id, nome, ativo FROM fontes WHERE id = ?", new String[] { id + "" });
		return lista.isEmpty() ? null : lista.get(0);
	}

	public void insereFonte(Fonte f)
	{
		// Plain INSERT, so an id that is already present makes execSQL throw SQLException.
		db.execSQL("INSERT INTO fontes (id, nome, ativo) VALUES (?, ?, ?)", new Object[] { f.ID, f.Nome, f.Ativo ? 1 : 0 });
	}

	public void ativaFonte(int id, boolean ativo)
	{
		db.execSQL("UPDATE fontes SET ativo = ? WHERE id = ?", new Object[] { ativo ? 1 : 0, id });
	}

	/**
	 * Apaga as fontes cujo id não está na lista separada por vírgulas.
	 */
	public void removeFontesNotIn(String ids)
	{
		ArrayList<String> args = new ArrayList<String>();
		// With an empty list, NOT IN matches every row, so every source is deleted.
		db.execSQL("DELETE FROM fontes WHERE id NOT IN (" + marcadores(ids, args) + ")", args.toArray());
	}

	/**
	 * Reads columns by position, so callers must select id, nome and ativo in that order.
	 */
	private ArrayList<Fonte> fontes(String sql, String[] args)
	{
		ArrayList<Fonte> lista = new ArrayList<Fonte>();

		try (Cursor c = db.rawQuery(sql, args))
		{
			while (c.moveToNext())
			{
				Fonte f = new Fonte();
				f.ID = c.getInt(0);
				f.Nome = c.getString(1);
				f.Ativo = c.getInt(2) == 1;
				lista.add(f);
			}
		}

		return lista;
	}

	/* --------------------------------------------------- promoção cruzada */

	public ArrayList<CrossApp> getApps()
	{
		ArrayList<CrossApp> lista = new ArrayList<CrossApp>();

		// Ordered by rowid, and updateCrossApps inserts the rows in the order of the server's
		// array.
		try (Cursor c = db.rawQuery("SELECT name, url, img FROM apps ORDER BY rowid", null))
		{
			while (c.moveToNext())
			{
				CrossApp app = new CrossApp();
				app.name = c.getString(0);
				app.url = c.getString(1);
				app.img = c.getString(2);
				lista.add(app);
			}
		}

		return lista;
	}

	/**
	 * Descarrega do servidor as apps e as suas imagens e substitui as guardadas; enquanto corre,
	 * key_cross_promotion_is_loading vale "1". Se falhar, as apps guardadas ficam.
	 */
	public void updateCrossApps()
	{
		// Set before any network work so readers can tell a refresh is running. The finally block
		// puts back "0", also after the early return.
		insertValue("key_cross_promotion_is_loading", "1");

		try
		{
			JSONObject resposta = AcessoExterno.downloadNoticias(context, "getApps", new String[0], new String[0]);
			// When the server gives no response or no JSON, the stored apps are kept.
			if (resposta == null)
				return;

			JSONArray apps = resposta.getJSONArray("apps");
			ArrayList<ContentValues> linhas = new ArrayList<ContentValues>();

			for (int i = 0; i < apps.length(); i++)
			{
				JSONObject j = apps.getJSONObject(i);
				// Image i of the response goes to the file cross_app_i in the app's files
				// directory, replacing the file of an earlier download.
				File img = new File(context.getFilesDir(), "cross_app_" + i);

				try (FileOutputStream out = new FileOutputStream(img))
				{
					out.write(AcessoExterno.download(j.getString("img")));
				}

				ContentValues cv = new ContentValues();
				cv.put("name", j.getString("name"));
				cv.put("url", j.getString("url"));
				cv.put("img", img.getAbsolutePath());
				linhas.add(cv);
			}

			// The table is only touched after every image is saved, so a failure in the loop
			// leaves it unchanged. The delete and the inserts commit together or not at all.
			db.beginTransaction();
			try
			{
				db.delete("apps", null, null);
				for (ContentValues cv : linhas)
					db.insert("apps", null, cv);
				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			insertValue("key_cross_promotion_is_loading", "0");
		}
	}
}
