/*
 * Public front for JFrameJuego: it opens the window on construction and forwards every call
 * unchanged. The one exception is leerTecla, where String.valueOf turns a missing key into the
 * text "null".
 */
package topi.vista;

import java.awt.Color;

/**
 * Cette classe contient l'interface grafique de la practique.
 */
public class Pantalla {
	private JFrameJuego frame;

	public Pantalla(int colX, int colY, int pixelesUnidad, Color colorFondo) {
		frame = new JFrameJuego(colX, colY, pixelesUnidad, colorFondo);
	}

	public void addImagen(int x, int y, String ruta) {
		frame.addImage(x, y, ruta);
	}

	public void resetear() {
		frame.resetear();
	}

	public void dibujar() {
		frame.dibujar();
	}

	public boolean hayTecla() {
		return frame.teclaPulsada();
	}

	public String leerTecla() {
		return String.valueOf(frame.readKey());
	}

	public void setBarraEstado(String mensaje) {
		frame.setBarraEstado(mensaje);
	}
}
