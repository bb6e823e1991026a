package com.talladex.objetos;

import com.talladex.listitems.ListItemInterface;

/**
 * Linha da lista de transferências.
 */
public class Transferencia implements ListItemInterface {

	public String	Titulo;
	public String	Data;
	public String	Link;
}
