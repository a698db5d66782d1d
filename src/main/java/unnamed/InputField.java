package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;

import javax.swing.JTextField;

public class InputField extends JTextField {
  private static final long serialVersionUID = 6157458113416547283L;

  public InputField(Color borderColor, Font font, Color foregroundColor, Dimension minimumSize, int columns, int leftOffset) {
    setOpaque(false);
    setBorder(new ImageBorder(borderColor));
    setFont(font);
    setForeground(foregroundColor);
    setMinimumSize(minimumSize);
    setColumns(columns);
    ((ImageBorder)getBorder()).setLeftOffset(leftOffset);
    ((ImageBorder)getBorder()).setFramed(true);
  }

  public void setIcon(Image img, int padding, int size) { ((ImageBorder)getBorder()).setImage(img, padding, size); }
  public void setFramed(boolean framed) { ((ImageBorder)getBorder()).setFramed(framed); }
}
