package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * A drop-down list with a flat frame, an image as its arrow and a smaller font
 * for the entries of the open list.
 */
public class ComboBox<T> extends JComboBox<T> {
	private static final long serialVersionUID = 1876403512930562813L;

	public ComboBox(final Image arrow, Color background, Font font, final Font listFont, Color foreground) {
		setUI(new BasicComboBoxUI() {
			@Override
			protected JButton createArrowButton() {
				JButton button = new JButton(new ImageIcon(arrow));
				button.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
				button.setContentAreaFilled(false);
				button.setFocusPainted(false);
				button.setOpaque(false);
				return button;
			}
		});
		setBackground(background);
		setForeground(foreground);
		setFont(font);
		setBorder(BorderFactory.createLineBorder(foreground));
		setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = -2400358716574046475L;

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				Component cell = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Entries of the open list use the small font, the closed box its own font
				cell.setFont(index >= 0 ? listFont : ComboBox.this.getFont());
				return cell;
			}
		});
	}
}
