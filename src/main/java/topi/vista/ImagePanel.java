package topi.vista;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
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
			images.add(ImageIO.read(new File(relativePath)));
		} catch (IOException e) {
			// An unreadable file is only printed and nothing is added.
			e.printStackTrace();
		}

	}

	@Override
	protected void paintComponent(Graphics g) {// dibuja todas las imagenes superpuestas, escaladas al panel
		super.paintComponent(g);
		// The list iterates a snapshot, so an image added while painting cannot break the loop.
		for (BufferedImage b : images) {
			// Each image is stretched to the whole panel; later images cover earlier ones.
			g.drawImage(b, 0, 0, this.getWidth(), this.getHeight(), null);

		}

	}
}
