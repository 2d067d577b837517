/*
 * Drives a real Pantalla window on a display, using a Robot to sample screen pixels and to send
 * mouse clicks and keystrokes. The helpers find the one showing JFrameJuego and read its content
 * pane: component 0 is the cell grid and component 1 is the status label. Each image is written as
 * a 1x1 PNG into a temporary folder. After each test every frame is disposed, so each test sees
 * only its own window. A child JVM started from main checks that closing the window ends the
 * process with status 0.
 */
package topi.vista;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the real window: needs a display (xvfb-run in CI). */
public class PantallaTest {
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();
	private final Robot robot;

	public PantallaTest() throws AWTException {
		robot = new Robot();
	}

	/**
	 * Disposed frames stop showing, so ventana() cannot return a window left over from an earlier
	 * test.
	 */
	@After
	public void cerrar() {
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	/**
	 * Returns the first showing frame and casts it to JFrameJuego; any other visible frame would
	 * make the cast fail.
	 */
	private static JFrameJuego ventana() {
		for (Frame f : Frame.getFrames())
			if (f.isShowing())
				return (JFrameJuego) f;
		throw new AssertionError("no hay ventana");
	}

	private static Container escenario(JFrameJuego v) {
		return (Container) v.getContentPane().getComponent(0);
	}

	private static JLabel barra(JFrameJuego v) {
		return (JLabel) v.getContentPane().getComponent(1);
	}

	/** The colour shown on screen at the centre of cell (x, y). */
	private Color celda(JFrameJuego v, int x, int y) {
		// Waiting for the event queue to go idle and then 300 ms lets the last repaint reach the
		// screen before the pixel is read.
		robot.waitForIdle();
		robot.delay(300);
		Container e = escenario(v);
		GridLayout g = (GridLayout) e.getLayout();
		Point o = e.getLocationOnScreen();
		// Multiplying before dividing gives the exact cell centre, and the row is flipped so that
		// y = 0 is the bottom row. For example, with 3 rows and y = 0 the point lands at
		// height*5/6.
		return robot.getPixelColor(o.x + e.getWidth() * (2 * x + 1) / (2 * g.getColumns()),
				o.y + e.getHeight() * (2 * (g.getRows() - 1 - y) + 1) / (2 * g.getRows()));
	}

	private String imagen(Color c) throws Exception {
		// TYPE_INT_RGB has no alpha channel, so the pixel read back can be compared exactly with
		// c.
		BufferedImage b = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		b.setRGB(0, 0, c.getRGB());
		File f = carpeta.newFile();
		ImageIO.write(b, "png", f);
		return f.getPath();
	}

	/**
	 * Checks that the window is colX*px by colY*px, centred on the screen, holds one component per
	 * cell, and shows the background in the top-right cell.
	 */
	private void tablero(int colX, int colY, int px, Color fondo) {
		JFrameJuego v = ventana();
		assertEquals("Progetto EDIDS TOPI", v.getTitle());
		assertEquals(new Dimension(colX * px, colY * px), v.getSize());
		assertFalse(v.isResizable());
		Dimension p = Toolkit.getDefaultToolkit().getScreenSize();
		assertEquals(new Point((p.width - colX * px) / 2, (p.height - colY * px) / 2), v.getLocationOnScreen());
		assertEquals(colX * colY, escenario(v).getComponentCount());
		assertEquals(fondo, celda(v, colX - 1, colY - 1));
		assertTrue(barra(v).isShowing());
	}

	@Test
	public void arrancaConTableroVacio() {
		// With no arguments the board is 10x10 at 20 px with a black background.
		JFrameJuego.main(new String[0]);
		tablero(10, 10, 20, Color.BLACK);
	}

	@Test
	public void abreTablero() {
		new Pantalla(4, 3, 30, Color.BLUE);
		tablero(4, 3, 30, Color.BLUE);
	}

	/** Adds the image, redraws, and checks that the cell shows it. */
	private JFrameJuego conImagen(Pantalla p, int x, int y, Color c) throws Exception {
		p.addImagen(x, y, imagen(c));
		p.dibujar();
		JFrameJuego v = ventana();
		assertEquals(c, celda(v, x, y));
		return v;
	}

	@Test
	public void apilaImagenesYDibuja() throws Exception {
		Pantalla p = new Pantalla(3, 2, 40, Color.BLACK);
		JFrameJuego v = conImagen(p, 1, 0, Color.RED);
		assertEquals(Color.BLACK, celda(v, 1, 1));
		// Drawing green over the red in the same cell shows that the newest image is painted on
		// top.
		conImagen(p, 1, 0, Color.GREEN);
	}

	@Test
	public void reseteaVaciaLasCeldas() throws Exception {
		Pantalla p = new Pantalla(2, 2, 40, Color.BLACK);
		JFrameJuego v = conImagen(p, 0, 1, Color.RED);
		p.resetear();
		p.dibujar();
		assertEquals(Color.BLACK, celda(v, 0, 1));
	}

	@Test
	public void leeLaUltimaTecla() {
		Pantalla p = new Pantalla(2, 2, 50, Color.BLACK);
		Point o = ventana().getLocationOnScreen();
		// Clicking inside the 100x100 window gives it focus, so the keystrokes reach it.
		robot.mouseMove(o.x + 50, o.y + 40);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
		// A is pressed before B, and only the last key, "b", is read back. Reading it also clears
		// hayTecla.
		for (int k : new int[] { KeyEvent.VK_A, KeyEvent.VK_B }) {
			robot.keyPress(k);
			robot.keyRelease(k);
		}
		robot.waitForIdle();
		robot.delay(300);
		assertTrue(p.hayTecla());
		assertEquals("b", p.leerTecla());
		assertFalse(p.hayTecla());
	}

	@Test
	public void muestraLaBarraDeEstado() {
		new Pantalla(3, 3, 40, Color.BLACK).setBarraEstado("Hola");
		assertEquals("Hola", barra(ventana()).getText());
	}

	@Test
	public void errores() throws Exception {
		assertThrows(IllegalArgumentException.class, () -> new Pantalla(2, 2, 0, Color.BLACK));
		Pantalla p = new Pantalla(2, 2, 40, Color.BLACK);
		JFrameJuego v = ventana();
		assertThrows(IllegalArgumentException.class, () -> p.setBarraEstado(null));
		String rojo = imagen(Color.RED);
		// x = 2 is out of range on a board two cells wide.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> p.addImagen(2, 0, rojo));
		assertFalse(p.hayTecla());
		// With no key pending, leerTecla returns the text "null", not a null reference.
		assertEquals("null", p.leerTecla());
		PrintStream err = System.err;
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		// stderr is captured and then restored in finally, because a missing file is reported
		// there instead of being thrown.
		System.setErr(new PrintStream(salida, true));
		try {
			p.addImagen(0, 0, new File(carpeta.getRoot(), "falta.png").getPath());
		} finally {
			System.setErr(err);
		}
		assertTrue(salida.toString().contains("IIOException"));
		p.dibujar();
		assertEquals(Color.BLACK, celda(v, 0, 0));
		// Setting the interrupt flag first makes dormir fail at once, with the
		// InterruptedException as the cause, instead of waiting 5 s.
		Thread.currentThread().interrupt();
		RuntimeException e = assertThrows(RuntimeException.class, () -> Alarma.dormir(5000));
		assertTrue(e.getCause() instanceof InterruptedException);
	}

	@Test
	public void dormirEspera() {
		long t = System.nanoTime();
		Alarma.dormir(200);
		assertTrue(System.nanoTime() - t >= 200_000_000L);
	}

	/** Child JVM for {@link #cerrarTerminaConCero}: opens a board and asks its window to close. */
	public static void main(String[] args) {
		new Pantalla(2, 2, 20, Color.BLACK);
		// Posting WINDOW_CLOSING acts like pressing the window's close button.
		Toolkit.getDefaultToolkit().getSystemEventQueue()
				.postEvent(new WindowEvent(ventana(), WindowEvent.WINDOW_CLOSING));
	}

	@Test
	public void cerrarTerminaConCero() throws Exception {
		// Runs this class's main in a separate JVM with the same java binary and classpath,
		// sharing this process's output.
		Process h = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), PantallaTest.class.getName()).inheritIO().start();
		try {
			assertTrue("la ventana cerrada no termina el programa", h.waitFor(30, TimeUnit.SECONDS));
			assertEquals(0, h.exitValue());
		} finally {
			// The child is killed in finally, so a child that does not exit cannot outlive the
			// test.
			h.destroyForcibly();
		}
	}
}
