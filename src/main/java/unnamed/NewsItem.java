package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * One entry of the news slider: an image, a topic, a description and what a
 * click on it does.
 */
public class NewsItem {
	private Image image;
	private String topic;
	private String description;
	private Runnable action;

	public NewsItem(Image image, String topic, String description, Runnable action) {
		this.image = image;
		this.topic = topic;
		this.description = description;
		this.action = action;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	public String getTopic() {
		return topic;
	}

	public String getDescription() {
		return description;
	}

	public Runnable getAction() {
		return action;
	}
}
