package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * The background of a loading window with a turning ring of the given
 * diameter in its lower right corner.
 */
public class ProgressRing extends RenderQualityComponent {
	private static final long serialVersionUID = -5230165587016426612L;

	private int diameter;
	private int angle = 0;
	private Timer timer;

	public ProgressRing(int diameter) {
		this.diameter = diameter;
		timer = new Timer(40, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				angle = (angle + 12) % 360;
				repaint(getWidth() - diameter * 2, getHeight() - diameter * 2, diameter * 2, diameter * 2);
			}
		});
	}

	@Override
	public void addNotify() {
		super.addNotify();
		timer.start();
	}

	@Override
	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}

	@Override
	protected void paintContent(Graphics2D g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());

		int stroke = Math.max(2, diameter / 8);
		int x = getWidth() - diameter - diameter / 2;
		int y = getHeight() - diameter - diameter / 2;
		g.setStroke(new BasicStroke(stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.setColor(new Color(0, 0, 0, 30));
		g.drawOval(x, y, diameter, diameter);
		g.setColor(Colors.orangeAccent);
		g.drawArc(x, y, diameter, diameter, -angle, 90);
		g.dispose();
	}
}
