/*
 * Each test starts the Main MIDlet through MicroEmulator's Headless entry point, waits for its
 * Меню screen, then drives it through DisplayAccess by selecting list items and firing commands by
 * label. Screens change asynchronously, so every step polls the current displayable by title, up
 * to 100 times at 50 ms (about five seconds), before the tests check list items, command labels or
 * form text. Exit is confirmed by waiting until the current MIDlet is no longer the one started.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Runs the MIDlet in MicroEmulator's headless launcher and walks its screens as the phone's keys do. */
public class MainTest {
	private MIDlet midlet;
	private DisplayAccess display;

	@Before
	public void start() throws Exception {
		// An earlier test's MIDlet may still be current, so the loop below waits for a different
		// instance that is also a Main.
		MIDlet before = MIDletBridge.getCurrentMIDlet();
		// Asks for in-memory record stores and loads Main with the system class loader.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
		for (int i = 0; i < 100 && (MIDletBridge.getCurrentMIDlet() == before
				|| !(MIDletBridge.getCurrentMIDlet() instanceof Main)); i++) {
			Thread.sleep(50);
		}
		midlet = MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		await("Меню");
	}

	@Test
	public void startShowsTheMenu() throws Exception {
		// Items are compared in order, so reordering the menu breaks this test.
		assertArrayEquals(new String[] {"Коды", "Фишки", "Прохождения", "О приложении", "Выход"}, items());
		// The menu carries exactly one command.
		assertArrayEquals(new String[] {"Выход"}, commands());
	}

	@Test
	public void eachCategoryListsItsGamesAndWalksBack() throws Exception {
		walk(0, "Коды", new String[] {"Гонки по городу", "Космический бой", "Рыцарь тьмы"},
				"На паузе наберите 7-3-1: бессмертие.\nНаберите 9-9-9: полный боезапас.");
		walk(1, "Фишки", new String[] {"Футбол 2008", "Танковый взвод", "Лабиринт"},
				"Прячьтесь за стенами: снаряды врага не пробивают кирпич.");
		walk(2, "Прохождения", new String[] {"Остров сокровищ", "Замок дракона"},
				"1. Найдите ключ в подвале.\n2. Откройте башню.\n3. Победите дракона мечом из башни.");
	}

	@Test
	public void aboutCountsTheEntriesOfEachResource() throws Exception {
		pick(3);
		String text = ((StringItem) ((Form) await("О приложении")).get(0)).getText();
		// Passing the text as the message shows the actual About text when the check fails.
		assertTrue(text, text.contains("3 игр с читами\n3 фишек для игр\n2 прохождений"));
		press("Назад");
		await("Меню");
	}

	@Test
	public void exitItemEndsTheMidlet() throws Exception {
		pick(4);
		awaitEnd();
	}

	@Test
	public void exitCommandOnAGameEndsTheMidlet() throws Exception {
		pick(0);
		await("Коды");
		pick(0);
		await("Гонки по городу");
		press("Выход");
		awaitEnd();
	}

	/** From the menu: the category's list, its second game's text, then Назад twice. */
	private void walk(int item, String category, String[] games, String text) throws Exception {
		pick(item);
		await(category);
		assertArrayEquals(category, games, items());
		// Index 1 opens the second game, which is why the title awaited is games[1].
		pick(1);
		Form game = (Form) await(games[1]);
		assertEquals(text, ((StringItem) game.get(0)).getText());
		press("Назад");
		await(category);
		press("Назад");
		await("Меню");
	}

	private Displayable await(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			Displayable current = display.getCurrent();
			if (current != null && title.equals(current.getTitle())) {
				return current;
			}
			Thread.sleep(50);
		}
		// On timeout the title actually shown is reported; getCurrent must not be null at this
		// point.
		throw new AssertionError("no screen " + title + ", shown: " + display.getCurrent().getTitle());
	}

	private void awaitEnd() throws Exception {
		// Stops as soon as any other MIDlet, or none, is current.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
			Thread.sleep(50);
		}
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	private void pick(int index) {
		List list = (List) display.getCurrent();
		// Mimics the select key on an implicit list: set the selection, then fire SELECT_COMMAND.
		// A non-List screen throws ClassCastException.
		list.setSelectedIndex(index, true);
		display.commandAction(List.SELECT_COMMAND, list);
	}

	private void press(String label) {
		// The first command whose label matches exactly is fired on the current screen.
		for (Object ui : display.getCurrentUI().getCommandsUI()) {
			Command command = ((CommandUI) ui).getCommand();
			if (command.getLabel().equals(label)) {
				display.commandAction(command, display.getCurrent());
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}

	private String[] items() {
		List list = (List) display.getCurrent();
		String[] items = new String[list.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = list.getString(i);
		}
		return items;
	}

	private String[] commands() {
		// Labels come back in the order the device UI holds the commands.
		Vector commands = display.getCurrentUI().getCommandsUI();
		String[] labels = new String[commands.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = ((CommandUI) commands.elementAt(i)).getCommand().getLabel();
		}
		return labels;
	}
}
