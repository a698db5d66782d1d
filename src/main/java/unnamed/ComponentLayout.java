package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * The layout of the play page, scaled from 1920x1051: the logo on top, the tab
 * bar under it, the news/settings cards, the account bar at the bottom, and the
 * play button centred between the cards and the account bar, reaching into the
 * free top of the account bar. The cards end above the button, as Swing does
 * not paint siblings that overlap in the right order.
 */
public class ComponentLayout implements LayoutManager2 {

	public enum ComponentType {
		IMAGE, TOGGLE, SUBMIT, MODE, FOOTER
	}

	private Map<ComponentType, Component> components = new HashMap<ComponentType, Component>();

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		if (constraints instanceof ComponentType) {
			components.put((ComponentType) constraints, comp);
		}
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, ComponentType.valueOf(name));
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		components.values().remove(comp);
	}

	@Override
	public void layoutContainer(Container container) {
		int width = container.getWidth();
		int height = container.getHeight();
		double ratio = height / 1051.0;
		double scale = Math.min(width / 1920.0, ratio);

		int imageHeight = (int) (350 * ratio);
		int toggleHeight = (int) (124 * ratio);
		int footerHeight = (int) (105 * ratio);

		Component image = components.get(ComponentType.IMAGE);
		if (image != null) {
			int size = (int) (350 * scale);
			image.setBounds((width - size) / 2, (imageHeight - size) / 2, size, size);
		}
		Component toggle = components.get(ComponentType.TOGGLE);
		if (toggle != null) {
			toggle.setBounds(0, imageHeight, width, toggleHeight);
		}
		Component submit = components.get(ComponentType.SUBMIT);
		int modeBottom = height - footerHeight;
		if (submit != null) {
			int submitWidth = (int) (submit.getPreferredSize().width * scale);
			int submitHeight = (int) (submit.getPreferredSize().height * scale);
			// The bottom of the button ends just above the centred text of the account bar
			int bottom = height - footerHeight + (int) (36 * ratio);
			submit.setBounds((width - submitWidth) / 2, bottom - submitHeight, submitWidth, submitHeight);
			modeBottom = Math.min(modeBottom, bottom - submitHeight);
		}
		Component mode = components.get(ComponentType.MODE);
		if (mode != null) {
			mode.setBounds(0, imageHeight + toggleHeight, width, modeBottom - imageHeight - toggleHeight);
		}
		Component footer = components.get(ComponentType.FOOTER);
		if (footer != null) {
			footer.setBounds(0, height - footerHeight, width, footerHeight);
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container container) {
		return new Dimension(1920, 1051);
	}

	@Override
	public Dimension minimumLayoutSize(Container container) {
		return new Dimension(0, 0);
	}

	@Override
	public Dimension maximumLayoutSize(Container container) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public float getLayoutAlignmentX(Container container) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container container) {
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container container) {
		// Nothing is cached between two layouts
	}
}
