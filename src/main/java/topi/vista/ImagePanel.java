package topi.vista;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

class ImagePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private CopyOnWriteArrayList<BufferedImage> images;

	ImagePanel(Color bg) {
		this.setBackground(bg);// establece el color de fondo del panel
		images = new CopyOnWriteArrayList<BufferedImage>();
	}

	void vaciar() {
		images.clear();
	}

	void addImage(String relativePath) {
		try {
			BufferedImage b = ImageIO.read(new File(relativePath));
			images.add(b);
		} catch (IOException e) {
			// An unreadable file is only printed and nothing is added.
			e.printStackTrace();
		}

	}

	@Override
	protected void paintComponent(Graphics g) {// dibuja todas las imagenes superpuestas, escaladas al panel
		super.paintComponent(g);
		// Iterates over a copy so an image added while painting cannot break the loop.
		for (BufferedImage b : new LinkedList<BufferedImage>(images)) {
			// Each image is stretched to the whole panel; later images cover earlier ones.
			g.drawImage(b, 0, 0, this.getWidth(), this.getHeight(), null);

		}

	}
}
