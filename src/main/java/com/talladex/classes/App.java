package com.talladex.classes;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talladex.R;
import com.talladex.objetos.Fonte;
import com.talladex.utils.DBAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class App extends Application 
{
	public static final boolean isDebug = true;
	
    protected static App instance;
    protected static int 			versao = -1;
	
	/**
	 * DB Manager
	 */
	protected static DBAdapter db;
	
	public static boolean primeiraVez = true;
	
	/**
	 * Diz se é para esconder o menu ou não
	 */
	public static boolean escondeMenu = false;
	
	/**
	 * Categoria de notícias selecionada
	 */
	public static int idCategoria = 0;
	
	/**
	 * Tipo de lista atual
	 */
	public static int TipoLista = 0;
	
	/**
	 * Link passado de uma lista para uma atividade webView
	 */
	public static String LinkNoticia = null;
	
	/**
	 * Guarda a classe que deu origem ao Definições
	 */
	public static Class atividadeAnterior = null;
	
	/**
	 * Categorias de notícias
	 */
	public static final int CATEGORIA_ULTIMAS 		= 0;
	public static final int CATEGORIA_FCP 			= 1;
	public static final int CATEGORIA_SCP 			= 2;
	public static final int CATEGORIA_SLB 			= 3;
	public static final int CATEGORIA_INTERNACIONAL = 4;
	public static final int CATEGORIA_RESTO			= 5;
	
	/**
	 * Tipo de lista da listagem de jogos / transferências
	 */
	public static final int LISTA_PROXIMOS_JOGOS		= 0;
	public static final int LISTA_JOGOS_REALIZADOS		= 1;
	public static final int LISTA_JOGOS_TV				= 2;
	public static final int LISTA_TRANSFERENCIAS 		= 3;
	
	
	/**
	 * Opção selecionada no menu
	 */
	public static int menuSelectedOption = R.id.item_noticias;
	

	@Override
	public synchronized void onCreate() 
	{
	    super.onCreate();
	    
	    // Set first so getContext and getMyResources work for anything created below.
	    instance 	= this;
	    
	    // limpa a webView cache sempre que a aplicação é criada
	    deleteWebViewCache();
	    
	    db = new DBAdapter(this);
	    db.open();
	    
	    // 10485760 is 10*1024*1024 bytes and 104857600 is 100*1024*1024; memory-cached images are
	    // capped at 480x800.
	    ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(this)
        														.memoryCacheExtraOptions(480, 800)
        														.memoryCacheSize(10485760)			// 10 Mb
        														.diskCacheSize(104857600)			// 100 mb
        														.threadPoolSize(10)
																.build();
	    
	    // Must run before any ImageLoader use elsewhere in the app.
	    ImageLoader.getInstance().init(imageLoaderConfiguration);
	    
	}

	
	/**
	 * Função que apaga a cache do WebView
	 */
	private void deleteWebViewCache()
	{
		// Each delete is guarded on its own so one failure still lets the other run and startup
		// continue.
		try 
		{
			getApplicationContext().deleteDatabase("webview.db");
			
		}
		catch (Exception e) {}
		
		try
		{
			getApplicationContext().deleteDatabase("webviewCache.db");
		}
		catch (Exception e) {}
	}
	
	
	/**
	 * Retorna a instancia do DB Manager
	 */
	public static synchronized DBAdapter DB() 
	{
    	// Lazy fallback if onCreate has not set db; synchronized keeps two threads from creating
    	// two adapters.
    	if(db == null)
    	{
    		db = new DBAdapter(App.getContext());
    		db.open();
    	}
    	
    	return db;
    }
	
	
	/**
	 * Activa ou desactiva uma fonte na lista de fontes selecionadas
	 */
	public static void ativaFonte(int ID, boolean val)
	{
		App.DB().ativaFonte(ID, val);
	}
	
	
	/**
	 * Retorna a lista de fontes guardada
	 */
	public static ArrayList<Fonte> getTodasFontes()
	{
		return App.DB().getFontes();
	}
	
	
	/**
	 * Retorna uma string que identifica as fontes ativas (separado por vírgulas) a partir da BD
	 */
	public static String getFontes()
	{
	
		ArrayList<Fonte> lista = App.DB().getFontesAtivas();
		String ret = "";
		
		// Joins the IDs with commas, e.g. sources 3, 7, 12 give "3,7,12"; no active sources give
		// an empty string.
		for (Fonte f : lista)
		{
			if (ret.equals(""))
				ret = f.ID + "";
			else
				ret += "," + f.ID;
		}
		
		return ret;
	}


	/**
	 * Atualiza a lista de fontes guardada
	 */
	public static void atualizaFontes(ArrayList<Fonte> fontes)
	{
		// Clearing this flag also stops SuperActivity.onCreate from running its one-time setup, so
		// calling this before the first activity is created skips that setup.
		primeiraVez = false;
		
		String ids = "";
		
		for (Fonte f : fontes)
		{
			// Only sources not yet stored are inserted; existing rows are left as they are.
			if (App.DB().getFonte(f.ID) == null)
				App.DB().insereFonte(f);
			
			if (ids.equals(""))
				ids = f.ID + "";
			else
				ids += "," + f.ID;
			
		}
		
		// remove todas as que não estão em fontes
		App.DB().removeFontesNotIn(ids);
		
	}
	
	
	/**
	 * Retorna o objecto resource da aplicação.
	 */
    public static Resources getMyResources(){
        // Relies on instance set in onCreate; calling before that throws NullPointerException.
        return instance.getResources();
    }

    
    /**
     * Retorna o contexto da aplicação.
     */
    public static Context getContext(){
        return instance.getBaseContext();
    }
    
    
    /**
     * Retorna uma string do recurso com ID r
     */
    public static String getMyString(int r)
    {
    	return instance.getResources().getString(r);
    }
    
    
    /**
     * Recicla as imagens de uma view e das suas filhas
     */
    public static void recycleImages(View view)
    {
        if (view != null)
        {
            // liberta a imagem de uma ImageView
            if (view instanceof ImageView)
            {
                ImageView iv = (ImageView) view;
            	
                // Dropping the bitmap reference lets it be collected; the bitmap itself is not
                // recycled here.
                iv.setImageBitmap(null);
            }
            
            if (view instanceof ViewGroup)
            {
                // Depth first, so images in nested groups are cleared too.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
                {
                    recycleImages(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
