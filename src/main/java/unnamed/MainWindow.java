/*
 * Starts the Swing program and shows one empty, white 960×540 frame whose content pane uses
 * absolute positioning.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class MainWindow extends JFrame {

	private static final long serialVersionUID = -5626317373251649723L;
	private JPanel contentPanel;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The frame is built and shown on the event dispatch thread; an exception during
		// construction is printed and the window does not appear.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					MainWindow window = new MainWindow();
					window.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public MainWindow() {
		setBounds(new Rectangle(0, 0, 960, 540));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The frame ends up at x=100, y=100 with size 960×540.
		setBounds(100, 100, 960, 540);

		contentPanel = new JPanel();
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(null);
		setContentPane(contentPanel);
		// With no layout manager, any child added later must be given explicit bounds to appear.
		contentPanel.setLayout(null);
	}

}
