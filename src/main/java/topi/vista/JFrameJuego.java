/*
 * Builds a fixed-size window showing a grid of ancho by alto cells, each an ImagePanel that layers
 * its images over the background colour. Callers add images to single cells, clear every cell with
 * resetear and request a repaint with dibujar. A key listener stores the last pressed character in
 * an atomic slot, which readKey consumes and teclaPulsada only inspects. Closing the window ends
 * the whole process.
 */
package topi.vista;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

class JFrameJuego extends JFrame {

	private int pixelesUnidad;
	private int ancho;
	private int alto;
	private JPanel contentPane;
	private JLabel statusBar = new JLabel();
	private JPanel escenario = new JPanel();
	private Color colorFondo;

	private ImagePanel[][] paneles;
	/**
	 * Holds only the most recent key pressed: a newer press overwrites an unread one, and null
	 * means no key is pending.
	 */
	private final AtomicReference<Character> key = new AtomicReference<Character>();

	JFrameJuego(int colX, int colY, int pixelesUnidad, Color colorFondo) {
		if (pixelesUnidad <= 0)
			throw new IllegalArgumentException(
					"Error grafico: el valor de pixeles por unidad debe ser mayor que 0");
		ancho = colX;
		alto = colY;
		this.pixelesUnidad = pixelesUnidad;
		this.colorFondo = colorFondo;
		// processWindowEvent below needs window events; JFrame enables them as well.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// Indexed [x][y], with x the zero-based column and y the zero-based row.
		paneles = new ImagePanel[ancho][alto];
		for (int i = 0; i < ancho; i++) {
			for (int j = 0; j < alto; j++) {
				paneles[i][j] = new ImagePanel(colorFondo);
			}
		}
		try {
			jbInit();
		} catch (Exception e) {
			throw new RuntimeException("Fallo en la incializacion grafica");
		}
		setVisible(true);
	}

	void addImage(int x, int y, String relativePath) {
		paneles[x][y].addImage(relativePath);

	}

	void resetear() {
		for (int i = 0; i < ancho; i++)
			for (int j = 0; j < alto; j++)
				paneles[i][j].vaciar();
	}

	void dibujar() {
		repaint();
	}

	private void jbInit() throws Exception {
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(new BorderLayout());
		statusBar.setBorder(new EtchedBorder(EtchedBorder.RAISED, Color.white,
				new Color(165, 163, 151)));
		statusBar.setText(" ");
		this.setTitle("Progetto EDIDS TOPI");
		this.setResizable(false);
		// The window is one pixelesUnidad per cell. For example, 10 by 10 cells at 20 pixels each
		// gives a 200 by 200 frame.
		setSize(new Dimension(ancho * pixelesUnidad, alto * pixelesUnidad));
		validate();

		// permite centrar el marco
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = this.getSize();

		// Clamped to the screen so the centering offsets below are never negative.
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		setLocation((screenSize.width - frameSize.width) / 2,
				(screenSize.height - frameSize.height) / 2);

		escenario.setBackground(colorFondo);
		escenario.setSize((ancho + 1) * pixelesUnidad, (alto + 1)
				* pixelesUnidad);
		contentPane.add(escenario, BorderLayout.CENTER);
		contentPane.add(statusBar, BorderLayout.SOUTH);
		escenario.setLayout(new GridLayout(alto, ancho));
		// Rows are added from y = alto-1 down to 0, so y = 0 is the bottom row and cell (0,0) sits
		// at the lower left.
		for (int y = alto - 1; y >= 0; y--)
			for (int x = 0; x < ancho; x++)
				escenario.add(paneles[x][y]);

		addKeyListener(new KeyListener() {

			@Override
			public void keyTyped(KeyEvent e) {

			}

			@Override
			public void keyReleased(KeyEvent e) {

			}

			@Override
			public void keyPressed(KeyEvent e) {
				key.set(e.getKeyChar());
			}
		});
	}

	/**
	 * Returns null when no key is pending.
	 */
	Character readKey() {
		// Read and cleared in one step, so a key pressed meanwhile is not lost.
		return key.getAndSet(null);
	}

	/**
	 * Does not consume the key, so a later readKey still returns it.
	 */
	boolean teclaPulsada() {
		return key.get() != null;
	}

	void setBarraEstado(String mensaje) {
		if (mensaje == null)
			throw new IllegalArgumentException(
					"Error grafico: la cadena para establecer la barra de estado es nula");

		statusBar.setText(mensaje);
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			System.exit(0);
		}

	}

	public static void main(String[] args) {
		new JFrameJuego(10, 10, 20, Color.BLACK);

	}

}
