package com.talladex.objetos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Notícia tal como vem do servidor e fica guardada na BD. Data segue o formato yyyy-MM-dd HH:mm:ss.
 */
public class Noticia {

	public int		ID;
	public String	Data;
	public String	Descricao;
	public String	Fonte;
	public String	Imagem;
	public String	Titulo;
	public String	Link;

	/**
	 * Data para mostrar na lista, como dd/MM HH:mm; uma data noutro formato é mostrada como veio.
	 */
	public String Data()
	{
		try
		{
			return new SimpleDateFormat("dd/MM HH:mm", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(Data));
		}
		catch (ParseException e)
		{
			return Data;
		}
	}
}
