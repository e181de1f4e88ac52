/*
 * A MIDlet that shows a top menu, reads three bundled resources into parallel title and text
 * arrays at start-up, lets the user list the titles of one category and opens a chosen entry's
 * text in a form. startApp shows the menu, then calls LoadDB once per category, copying the shared
 * count cg into acc, acf or acp after each call. commandAction routes user input by mod and kat. A
 * menu pick fills the shared Gamy list, sets mod to 2 and records the category in kat. A list pick
 * opens the entry at that index, and the back commands restore the previous screen and mod.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements CommandListener 
{
	Display display;
	/**
	 * Positions 0 to 4 of this array are matched by index in commandAction's menu branch, so
	 * reordering the labels changes which action each item runs.
	 */
	String[] smenu = {"Коды","Фишки","Прохождения","О приложении","Выход"};
	String[] cgame;
	String[] cgch;
	String[] fgame;
	String[] fgch;
	String[] pgame;
	String[] pgch;
	/**
	 * Holds the entry count of whichever resource LoadDB read last; startApp copies it away before
	 * the next load overwrites it.
	 */
	int cg;
	/**
	 * These per-category counts bound the loops that fill Gamy and are printed on the about form.
	 */
	int acc;
	int acf;
	int acp;
	private List Menu;
	private List Gamy;
	/**
	 * e and b are put on entry forms, while bm is put on Gamy and the about form to return to the
	 * main menu.
	 */
	private Command e = new Command("Выход",Command.EXIT,1);
	private Command s = new Command("Выбор",Command.ITEM,0);
	private Command sm = new Command("Выбор",Command.ITEM,0);
	private Command b = new Command("Назад",Command.BACK,1);
	private Command bm = new Command("Назад",Command.BACK,1);
	// mod: 1 = main menu active, 2 = game list active; kat: selected category (1 codes, 2 tips, 3 walkthroughs)
	byte mod = 1;
	byte kat = 1;
	private InputStream buff;
	DataInputStream di;	
	

	public Main()
    {	
		display = Display.getDisplay(this);
		// Created once and reused for all three categories; its initial items are cleared by
		// deleteAll before it is ever shown.
		Gamy = new List("", List.IMPLICIT, smenu, null);
	}	
	
	public void startApp()
	{		
		Menu = new List("Меню", List.IMPLICIT, smenu, null);
		Menu.addCommand(e);
	    Menu.setCommandListener(this);
		display.setCurrent(Menu);		
		// The copy must follow each call at once: if DBF holds 12 entries, acf becomes 12 before
		// DBP's count replaces cg.
		LoadDB("DBC",1);
		acc = cg;
		LoadDB("DBF",2);
		acf = cg;
		LoadDB("DBP",3);
		acp = cg;
	}
	
	// Resource layout: entry count, then pairs of game title and text as UTF strings
	public void LoadDB(String resource,int cat)
	{
		try 
		{
			// The leading slash resolves the name from the root of the application's jar.
			buff = this.getClass().getResourceAsStream("/"+resource);
	        di = new DataInputStream(buff);
	        // The resource starts with a 4-byte big-endian count, followed by alternating title
	        // and text strings. For a count of 2, the order is title0, text0, title1, text1, so a
	        // title and its text share one index.
	        cg = di.readInt();
	        if(cat == 1)
	        {
	        	cgame = new String[cg];
	        	cgch = new String[cg];
	        	for(int i = 0;i<cg;i++)
	        	{
	        		cgame[i] = di.readUTF();
	        		cgch[i] = di.readUTF();
	        	}
	        }
	        if(cat == 2)
	        {
	        	fgame = new String[cg];
	        	fgch = new String[cg];
	        	for(int i = 0;i<cg;i++)
	        	{
	        		fgame[i] = di.readUTF();
	        		fgch[i] = di.readUTF();
	        	}
	        }
	        if(cat == 3)
	        {
	        	pgame = new String[cg];
	        	pgch = new String[cg];
	        	for(int i = 0;i<cg;i++)
	        	{
	        		pgame[i] = di.readUTF();
	        		pgch[i] = di.readUTF();
	        	}
	        }
            di.close();              
            buff.close();
		} 
		catch (Exception ex) 
	    {               
	    }
	}
	
	public void pauseApp()
    {	
	}
	
	public void destroyApp (boolean unconditional)
	{	
	}

	public void commandAction(Command c, Displayable d)
	{	
		// Choosing an item in an IMPLICIT List arrives as List.SELECT_COMMAND, not s or sm, so
		// routing relies on it and mod. This block must stay before the menu block: that block sets mod
		// to 2, and in the reverse order one menu pick would also open an entry.
		if(c == s||c == List.SELECT_COMMAND && mod == 2)
		{
           // The index is valid for the arrays named by kat because Gamy was filled from that same
           // title array, in the same order.
           int mselec = Gamy.getSelectedIndex(); 
           if(kat == 1)
           {  		    
              Form cch = new Form(cgame[mselec]);
              cch.append(cgch[mselec]);
              cch.addCommand(b);
              cch.addCommand(e);
              cch.setCommandListener(this);
              display.setCurrent(cch);
           }
           if(kat == 2)
           {  		    
               Form fch = new Form(fgame[mselec]);
               fch.append(fgch[mselec]);
               fch.addCommand(b);
               fch.addCommand(e);
               fch.setCommandListener(this);
                display.setCurrent(fch);
           }         
           if(kat == 3)
           {  		    
               Form pch = new Form(pgame[mselec]);
               pch.append(pgch[mselec]);
               pch.addCommand(b);
               pch.addCommand(e);
               pch.setCommandListener(this);
               display.setCurrent(pch);
           }
		}
		if(c == sm||mod == 1)
		{
            int mselec = Menu.getSelectedIndex();
            if (mselec == 0) 
            {
            	Gamy.setTitle("Коды");
            	// Without deleteAll, titles from the previously opened category would stay ahead
            	// of the new ones, and list indexes would no longer match the arrays.
            	Gamy.deleteAll();
            	for(int i = 0;i<acc;i++)
            	Gamy.append(cgame[i], null);
            	Gamy.addCommand(bm);
                Gamy.setCommandListener(this);
                display.setCurrent(Gamy);
                // Setting mod to 2 makes the next list pick go to the entry branch, and kat tells
                // that branch which pair of arrays to read.
                mod = 2;
                kat = 1;
            }
            if (mselec == 1) 
            {
            	Gamy.setTitle("Фишки");
            	Gamy.deleteAll();
            	for(int i = 0;i<acf;i++)
                Gamy.append(fgame[i], null);
            	Gamy.addCommand(bm);
                Gamy.setCommandListener(this);
                display.setCurrent(Gamy);
                mod = 2;
                kat = 2;
            }
            if (mselec == 2) 
            {
            	Gamy.setTitle("Прохождения");
            	Gamy.deleteAll();
            	for(int i = 0;i<acp;i++)
                Gamy.append(pgame[i], null);
            	Gamy.addCommand(bm);
                Gamy.setCommandListener(this);
                display.setCurrent(Gamy);
                mod = 2;
                kat = 3;
            }  
            if (mselec == 3) 
            {	
            	// The counts shown are the values fixed at start-up, and bm returns straight to
            	// the main menu.
            	Form apli = new Form("О приложении");
            	apli.append("Cheats for j2me games\n"+
            				"Автор: Sampleman\n"+
            				"http://author.example\n"+
            				"http://mods.example\n"+
            				"http://portal.example\n\n"+
            				"Special Thanks:\n"+
            				"Helper1\n"+
            			    "Helper2\n"+
            				"Helper3\n\n"+
            			    "Всего в программе\n"+
            				acc+" игр с читами\n"+
            				acf+" фишек для игр\n"+
            				acp+" прохождений\n\n"+
            			    "При нахождении ошибок, напишите о них на author@mail.example\n"+
            				"А также при нахождении новых прохождений, кодов и фишек в ява играх, напишите о них мне");
            	apli.addCommand(bm);
            	apli.setCommandListener(this);
                display.setCurrent(apli);
            } 
            // The last menu item ends the MIDlet in the same way as the e command.
            if (mselec == 4) 
            {
              destroyApp(false);
              notifyDestroyed();
            }  
		}
        if (c == e) 
        {
        	this.destroyApp(false);
            this.notifyDestroyed();
        } 
        if (c == b) 
        {
        	// Gamy still holds the current category's titles, so no refill is needed, and mod 2
        	// keeps the next pick opening an entry.
        	display.setCurrent(Gamy);
        	mod = 2;
        } 
        if (c == bm) 
        {
        	// Resetting mod to 1 makes the next selection be handled as a main menu choice.
        	display.setCurrent(Menu);
        	mod = 1;
        } 
	}
}
