package com.talladex.objetos;

/**
 * App da promoção cruzada; img é o caminho do ficheiro da imagem guardada no telefone.
 */
public class CrossApp {

	public String	name;
	public String	url;
	public String	img;
}
