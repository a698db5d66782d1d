package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that takes at most a given number of characters.
 */
public class LimitedDocument extends PlainDocument {
	private static final long serialVersionUID = 4305426310585164153L;

	private int maxLength;

	public LimitedDocument(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		if (text == null) {
			return;
		}
		int room = maxLength - getLength();
		if (room <= 0) {
			return;
		}
		super.insertString(offset, text.length() > room ? text.substring(0, room) : text, attributes);
	}
}
