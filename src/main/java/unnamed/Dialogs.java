package unnamed;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The launcher's message and question dialogs, shown on the Swing thread.
 */
public class Dialogs {
	/**
	 * What {@link #confirm} answers when the user chose "yes".
	 */
	public static final int YES = 10;
	/**
	 * What {@link #confirm} answers for "no" or a closed dialog.
	 */
	public static final int NO = 11;

	public static void show(final Component parent, final String title, final String message) {
		runOnSwingThread(new Runnable() {
			@Override
			public void run() {
				JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION,
						JOptionPane.INFORMATION_MESSAGE, null, new Object[] { "Tamam" }, "Tamam");
			}
		});
	}

	public static int confirm(final Component parent, final String title, final String message) {
		final AtomicInteger answer = new AtomicInteger(NO);
		runOnSwingThread(new Runnable() {
			@Override
			public void run() {
				int choice = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, new Object[] { "Evet", "Hayır" }, "Evet");
				answer.set(choice == 0 ? YES : NO);
			}
		});
		return answer.get();
	}

	private static void runOnSwingThread(Runnable dialog) {
		if (SwingUtilities.isEventDispatchThread()) {
			dialog.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(dialog);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
