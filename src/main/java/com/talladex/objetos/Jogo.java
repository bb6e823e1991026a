package com.talladex.objetos;

import com.talladex.listitems.ListItemInterface;

/**
 * Linha da lista de jogos (próximos, realizados ou na TV).
 */
public class Jogo implements ListItemInterface {

	public String	Titulo;
	public String	Data;
	public String	Link;
}
