import java.awt.Color;

import topi.vista.Alarma;
import topi.vista.Pantalla;

/** Ejemplo de juego: mueve una ficha por el tablero con las teclas w, a, s y d. */
public class Ejemplo {
	public static void main(String[] args) {
		int ancho = 10, alto = 10, x = 0, y = 0;
		Pantalla pantalla = new Pantalla(ancho, alto, 30, Color.BLACK);
		while (true) {
			if (pantalla.hayTecla()) {
				switch (pantalla.leerTecla()) {
				case "w": y = Math.min(y + 1, alto - 1); break;
				case "s": y = Math.max(y - 1, 0); break;
				case "a": x = Math.max(x - 1, 0); break;
				case "d": x = Math.min(x + 1, ancho - 1); break;
				}
			}
			pantalla.resetear();
			pantalla.addImagen(x, y, "example/ficha.png");
			pantalla.dibujar();
			pantalla.setBarraEstado("Posicion: " + x + ", " + y);
			Alarma.dormir(50);
		}
	}
}
