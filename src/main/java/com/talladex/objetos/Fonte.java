package com.talladex.objetos;

/**
 * Fonte de notícias; só as ativas entram na lista.
 */
public class Fonte {

	public int		ID;
	public String	Nome;
	public boolean	Ativo;
}
