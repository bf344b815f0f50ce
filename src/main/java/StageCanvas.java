/*
 * Plays a scripted intro cutscene on a full-screen canvas, then constructs a MenuScreen. The
 * constructor draws the first picture into an off-screen buffer and starts a thread whose run loop
 * advances one frame at a time, each lasting at least 100 ms. Each frame, the current stage's
 * branch draws into the buffer and repaint copies the buffer to the screen. Stages 0 to 5 animate
 * using the shared counter and position fields. When a stage ends it calls loadStage, which loads
 * the next scene's images, resets positions and counter, and increments stage. Stage 6 stops the
 * loop, and a key press does the same early when GameConfig.keyExit is set.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 剧情对话
 */
public final class StageCanvas extends Canvas implements Runnable {

	/**
	 * 黑色遮挡横条的高度
	 */
	private  int barHeight;

	/**
	 * Current scene's backdrop, replaced by loadStage for each scene.
	 */
	private  Image backgroundImage;

	/**
	 * Second image of a scene; stage 5 replaces it with a newly loaded image partway through.
	 */
	private  Image layerImage;

	private  Image spriteA;

	private  Image spriteB;

	private  Image spriteC;

	private  Image bottomImage;

	/**
	 * Off-screen image the size of MenuScreen. Every stage draws only here and paint copies it
	 * whole, so pixels from earlier frames stay visible unless a stage paints over them.
	 */
	private  Image buffer;

	private  Graphics bufferGraphics;

	/**
	 * Scene index selecting the branch in run; only loadStage changes it, and always by one.
	 */
	private  int stage;

	private  int bgX;

	private  int bgY;

	/**
	 * In the text scene, layerX is reused as the top y of the text block, set by loadStage(2).
	 */
	private  int layerX, layerY;

	private  int spriteAX, spriteAY;

	private  int spriteBX, spriteBY;

	private int spriteCX, spriteCY;
	
	private int spareX;
	
	/**
	 * Y at which bottomImage is drawn in stages 4 and 5.
	 */
	private int bottomY;

	/**
	 * Frame counter shared by all stages. loadStage or a phase sets its start value, and most
	 * phases count it down, so a phase lasts as many frames as the span of counter values its
	 * branch covers.
	 */
	private int counter;

	/**
	 * Loop flag for run; cleared by stage 6 and by the exit key.
	 */
	private boolean running;
	
	private Font font;
	
	/**
	 * Characters per text line: screen width divided by the width of one wide glyph, minus 2.
	 * Stage 3 and loadStage(2) divide by it, so it must be above zero, which needs a screen at
	 * least three glyphs wide.
	 */
	private int charsPerLine;


	/**
	 * The buffer and its black fill must exist before the thread starts, because run draws into
	 * bufferGraphics from its first frame.
	 */
	public StageCanvas()  {
		barHeight = 60;
		running = true;
		setFullScreenMode(true);
		try {
			// A load failure is only printed, and the constructor carries on.
			backgroundImage = Image.createImage("/1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		PurchaseCanvas.loadBuyState();		
			font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
			charsPerLine = MenuScreen.width / font.stringWidth("大") - 2;	
		stage = 0;
		buffer = Image.createImage(MenuScreen.width, MenuScreen.height);
		bufferGraphics = buffer.getGraphics();
		// 清除后台缓冲区
		bufferGraphics.setColor(0x000000);
		// Black stays the current color, so later fills up to loadStage(2) paint black without
		// setting it again.
		bufferGraphics.fillRect(0, 0, MenuScreen.width, MenuScreen.height);
		bgX = 0;
		bgY = 0;
		bufferGraphics.drawImage(backgroundImage, bgX, bgY, Graphics.LEFT
				| Graphics.TOP);
		// 添加遮挡黑条
		bufferGraphics.fillRect(0, 0, MenuScreen.width, barHeight);
		bufferGraphics.fillRect(0, MenuScreen.height - barHeight,
				MenuScreen.width, barHeight);
		bufferGraphics.setFont(font);
		Display.getDisplay(Main.midlet).setCurrent(this);
		counter = 10;
		new Thread(this).start();
	}

	protected final void paint(Graphics g) {
		g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Each pass runs the current stage's branch once, pushes the buffer to the screen with repaint
	 * and serviceRepaints, then sleeps so that a pass lasts about 100 ms.
	 */
	public final void run() {

		while (running) {
			long  beginTime = System.currentTimeMillis();
			switch (stage) {
			case 0:
				// Slides the background down 4 px a frame, reaching barHeight 60 from 0 in 15
				// frames.
				if (bgY < barHeight) {
					bgY += 4;
					bufferGraphics.drawImage(backgroundImage, bgX, bgY,
							Graphics.LEFT | Graphics.TOP);
				}
				// Once the slide ends, counter counts down from 10, and the next scene loads when
				// it falls to -1.
				if (bgY >= barHeight) {
					counter--;
					if (counter < 0) {
						loadStage(stage);
					}
				}
				// Bars are redrawn after the image so the moving background never shows in the top
				// or bottom strips.
				bufferGraphics.fillRect(0, 0, MenuScreen.width, barHeight);
				bufferGraphics.fillRect(0, MenuScreen.height - barHeight,
						MenuScreen.width, barHeight);
				break;
			case 1:
				// Counter starts at 3: three idle frames, then at 0 the background and spriteA are
				// drawn once and counter becomes -1, which opens the later branches.
				if (counter > 0) {
					counter--;
				} else if (counter == 0) {
					bufferGraphics.drawImage(backgroundImage, bgX, bgY,
							Graphics.LEFT | Graphics.TOP);
					bufferGraphics.drawImage(spriteA, spriteAX, spriteAY,
							Graphics.LEFT | Graphics.TOP);
					counter--;
				} else if (spriteBY < MenuScreen.height - barHeight) {
					spriteBY += 3;
					bufferGraphics.drawImage(spriteB, spriteBX, spriteBY,
							Graphics.LEFT | Graphics.TOP);
				} else if (spriteBY >= MenuScreen.height - barHeight
						&& bgY > -barHeight) {
					bgY -= 5;
					spriteAY -= 5;
					bufferGraphics.drawImage(backgroundImage, bgX, bgY,
							Graphics.LEFT | Graphics.TOP);
					bufferGraphics.drawImage(spriteA, spriteAX, spriteAY,
							Graphics.LEFT | Graphics.TOP);
					for (int i = 0; i < 8; i++) {
						bufferGraphics.drawImage(spriteB, spriteBX, spriteAY
								+ (spriteA.getHeight() >> 1) + 5 + i * 17,
								Graphics.LEFT | Graphics.TOP);
					}
				} else if (bgY <= -barHeight && counter >= -10) {
					counter--;
				} else if (counter < -10) {
					bufferGraphics.setClip(0, 0, MenuScreen.width,
							MenuScreen.height);
					// 添加遮挡黑条
					bufferGraphics.fillRect(0, 0, MenuScreen.width, barHeight);
					bufferGraphics.fillRect(0, MenuScreen.height - barHeight,
							MenuScreen.width, barHeight);
					loadStage(stage);
				}
				bufferGraphics.setClip(0, 0, MenuScreen.width, MenuScreen.height);
				// 添加遮挡黑条
				bufferGraphics.fillRect(0, 0, MenuScreen.width, barHeight);
				bufferGraphics.fillRect(0, MenuScreen.height - barHeight,
						MenuScreen.width, barHeight);
				break;
			case 2:
				// Clip starts below the top bar, so the background sliding down 8 px a frame stays
				// under it.
				bufferGraphics.setClip(0, barHeight, MenuScreen.width,
						MenuScreen.height);
				// Target bgY puts the background's bottom half a spriteB height above the bottom
				// bar; if bgY already meets it, the slide is skipped.
				if (bgY < MenuScreen.height - barHeight
						- backgroundImage.getHeight()
						- (spriteB.getHeight() >> 1)) {
					bgY += 8;
					bufferGraphics.drawImage(backgroundImage, bgX, bgY,
							Graphics.LEFT | Graphics.TOP);
				} else {
					// Counter values 10 to 8 show layerImage, 7 to 5 spriteA, and 4 to 0 spriteB.
					// Each figure is drawn first, then the background is drawn over it with its
					// bottom 10 px clipped off, so the figure shows only outside the background or
					// in that strip.
					if (counter <= 10 && counter > 7) {
						counter--;
						bufferGraphics.drawImage(layerImage, layerX, layerY,
								Graphics.LEFT | Graphics.TOP);
						bufferGraphics.setClip(bgX, bgY, MenuScreen.width,
								backgroundImage.getHeight() - 10);
						bufferGraphics.drawImage(backgroundImage, bgX, bgY,
								Graphics.LEFT | Graphics.TOP);
					} else if (counter <= 7 && counter > 4) {
						counter--;
						bufferGraphics.drawImage(spriteA, spriteAX, spriteAY,
								Graphics.LEFT | Graphics.TOP);
						bufferGraphics.setClip(bgX, bgY, MenuScreen.width,
								backgroundImage.getHeight() - 10);
						bufferGraphics.drawImage(backgroundImage, bgX, bgY,
								Graphics.LEFT | Graphics.TOP);
					} else {
						counter--;
						bufferGraphics.drawImage(spriteB, spriteBX, spriteBY,
								Graphics.LEFT | Graphics.TOP);
						bufferGraphics.setClip(bgX, bgY, MenuScreen.width,
								backgroundImage.getHeight() - 10);
						bufferGraphics.drawImage(backgroundImage, bgX, bgY,
								Graphics.LEFT | Graphics.TOP);
						// Counter is -1 after the value 0 has been used, so the text scene loads.
						if (counter < 0) {
							loadStage(stage);
						}
					}
				}
				break;
			case 3:
				// Counter arrives at -1 from stage 2, so the first clip height is 0. The clip then
				// grows 1 px a frame from the block's top, revealing the text downward.
				counter++;
				bufferGraphics.setClip(0, layerX, MenuScreen.width, counter);
				// Text is drawn as len/charsPerLine full lines plus a last line holding the rest,
				// starting at x 10. Example: 25 characters with charsPerLine 10 give lines of 10,
				// 10 and 5; with exactly 20 characters the last line has length 0.
				for (int i = 0; i <= "\u5f02\u5f62\u751f\u7269\u7a81\u88ad\u5730\u7403\uff0c\u4e00\u573a\u8165\u98ce\u8840\u96e8\u7684\u6218\u6597\u5373\u5c06\u6253\u54cd......".length()
						/ charsPerLine; i++) {
					if (i < "\u5f02\u5f62\u751f\u7269\u7a81\u88ad\u5730\u7403\uff0c\u4e00\u573a\u8165\u98ce\u8840\u96e8\u7684\u6218\u6597\u5373\u5c06\u6253\u54cd......".length()
							/ charsPerLine) {
						bufferGraphics.drawSubstring("\u5f02\u5f62\u751f\u7269\u7a81\u88ad\u5730\u7403\uff0c\u4e00\u573a\u8165\u98ce\u8840\u96e8\u7684\u6218\u6597\u5373\u5c06\u6253\u54cd......", i
								* charsPerLine, charsPerLine, 10, layerX + i
								* font.getHeight() + 5, Graphics.LEFT
								| Graphics.TOP);
					} else {
						bufferGraphics.drawSubstring("\u5f02\u5f62\u751f\u7269\u7a81\u88ad\u5730\u7403\uff0c\u4e00\u573a\u8165\u98ce\u8840\u96e8\u7684\u6218\u6597\u5373\u5c06\u6253\u54cd......", i*charsPerLine, "\u5f02\u5f62\u751f\u7269\u7a81\u88ad\u5730\u7403\uff0c\u4e00\u573a\u8165\u98ce\u8840\u96e8\u7684\u6218\u6597\u5373\u5c06\u6253\u54cd......".length()-i*charsPerLine, 10, layerX + i
								* font.getHeight() + 5, Graphics.LEFT
								| Graphics.TOP);
					}
				}
				// Ends once the clip passes the block height reserved in loadStage(2), lines ×
				// (font height + 5), which covers the drawn lines.
				if(counter>("\u5f02\u5f62\u751f\u7269\u7a81\u88ad\u5730\u7403\uff0c\u4e00\u573a\u8165\u98ce\u8840\u96e8\u7684\u6218\u6597\u5373\u5c06\u6253\u54cd......".length()/charsPerLine+1)*(font.getHeight() + 5)){
					loadStage(stage);
				}
				break;
			case 4:
				// Each frame starts from a black screen, relying on loadStage(3) having set the
				// color back to black.
				bufferGraphics.fillRect(0, 0, MenuScreen.width,
						MenuScreen.height);
				// Each phase runs only after the earlier ones finish: the background slides from x
				// -50 to 0 (10 frames), layerImage slides in 30 px a frame and is clamped at 0,
				// then spriteA walks right 10 px a frame until its right edge reaches the screen
				// edge.
				if (bgX < 0) {
					bgX += 5;
					bufferGraphics.drawImage(backgroundImage, bgX, bgY,
							Graphics.TOP | Graphics.LEFT);
				} else if (layerX < 0) {
					layerX += 30;
					if (layerX > 0) {
						layerX = 0;
					}
					bufferGraphics.drawImage(backgroundImage, bgX, bgY,
							Graphics.TOP | Graphics.LEFT);
					bufferGraphics.drawImage(layerImage, layerX, layerY,
							Graphics.TOP | Graphics.LEFT);
				} else if (spriteAX < MenuScreen.width - spriteA.getWidth()) {
					bufferGraphics.drawImage(backgroundImage, bgX, bgY,
							Graphics.TOP | Graphics.LEFT);
					bufferGraphics.drawImage(layerImage, layerX, layerY,
							Graphics.TOP | Graphics.LEFT);
					spriteAX += 10;
					bufferGraphics.drawImage(spriteA, spriteAX, spriteAY,
							Graphics.TOP | Graphics.LEFT);
				} else if (spriteAX != MenuScreen.width - spriteA.getWidth()
						&& spriteAX >= MenuScreen.width) {
					if (spriteBX > 0) {
						bufferGraphics.drawImage(backgroundImage, bgX, bgY,
								Graphics.TOP | Graphics.LEFT);
						bufferGraphics.drawImage(layerImage, layerX, layerY,
								Graphics.TOP | Graphics.LEFT);
						bufferGraphics.drawImage(spriteB, spriteBX, spriteBY,
								Graphics.TOP | Graphics.LEFT);
						spriteBX -= 10;
					} else if (spriteBX != 0
							&& spriteBX <= -spriteB.getWidth()) {
						if (spriteCX < MenuScreen.width - spriteC.getWidth()) {
							bufferGraphics.drawImage(backgroundImage, bgX, bgY,
									Graphics.TOP | Graphics.LEFT);
							bufferGraphics.drawImage(layerImage, layerX,
									layerY, Graphics.TOP | Graphics.LEFT);
							bufferGraphics.drawImage(spriteC, spriteCX,
									spriteCY, Graphics.TOP | Graphics.LEFT);
							spriteCX += 10;
						} else if (spriteCX >= MenuScreen.width
								- spriteC.getWidth()) {
							// Counter was reset to 10 when spriteB left. From -34 on, spriteC
							// moves 4 px a frame toward bottomImage's width and is clamped there.
							// bottomImage appears once that x is reached and counter is below -50,
							// and at -54 the next scene loads.
							counter--;
							if (counter < -33
									&& spriteCX != bottomImage.getWidth()) {
								spriteCX += 4;
								if (spriteCX > bottomImage.getWidth()) {
									spriteCX = bottomImage.getWidth();
								}
							}
							bufferGraphics.drawImage(backgroundImage, bgX, bgY,
									Graphics.TOP | Graphics.LEFT);
							bufferGraphics.drawImage(layerImage, layerX,
									layerY, Graphics.TOP | Graphics.LEFT);
							bufferGraphics.drawImage(spriteC, spriteCX,
									spriteCY, Graphics.TOP | Graphics.LEFT);
							if (spriteCX == bottomImage.getWidth()
									&& counter < -50) {
								bufferGraphics.drawImage(bottomImage, 0,
										bottomY, Graphics.TOP | Graphics.LEFT);
							}
							if (counter < -53) {
								loadStage(stage);
							}
						}
					} else {
						// spriteB is paused at x 0 or partly off screen. Counter counts 10 to -6
						// (16 frames), then spriteB moves left 10 px a frame, and counter resets
						// to 10 once spriteB is fully off screen.
						counter--;
						if (counter < -5) {
							spriteBX -= 10;
							if (spriteBX <= -spriteB.getWidth()) {
								counter = 10;
							}
						}
						bufferGraphics.drawImage(backgroundImage, bgX, bgY,
								Graphics.TOP | Graphics.LEFT);
						bufferGraphics.drawImage(layerImage, layerX, layerY,
								Graphics.TOP | Graphics.LEFT);
						bufferGraphics.drawImage(spriteB, spriteBX, spriteBY,
								Graphics.TOP | Graphics.LEFT);
					}

				} else {
					// spriteA has stopped at or just past its target. Counter counts 10 to -9 (19
					// frames), then spriteA moves right 10 px a frame, and counter resets to 10
					// once x reaches the screen width.
					counter--;
					if (counter < -8) {
						spriteAX += 10;
						if (spriteAX >= MenuScreen.width) {
							counter = 10;
						}
					}
					bufferGraphics.drawImage(backgroundImage, bgX, bgY,
							Graphics.TOP | Graphics.LEFT);
					bufferGraphics.drawImage(layerImage, layerX, layerY,
							Graphics.TOP | Graphics.LEFT);
					bufferGraphics.drawImage(spriteA, spriteAX, spriteAY,
							Graphics.TOP | Graphics.LEFT);
				}
				break;
			case 5:
				// The background is redrawn every frame and creeps down 1 px a frame for counter 5
				// to -10 (16 frames). Over it, layerImage shows for 5 to 0, spriteA for -1 to -3,
				// and spriteB, following bgY, for -4 to -10.
				bufferGraphics.drawImage(backgroundImage, bgX, bgY, Graphics.TOP | Graphics.LEFT);
				if(counter>=0){
					bgY+=1;
					counter--;
					bufferGraphics.drawImage(layerImage, layerX, layerY, Graphics.TOP | Graphics.LEFT);
				}else if(counter<0&&counter>=-3){
					bgY+=1;
					counter--;
					bufferGraphics.drawImage(spriteA, spriteAX, spriteAY, Graphics.TOP | Graphics.LEFT);
				}else if(counter<-3&&counter>=-10){
					bgY+=1;
					counter--;
					bufferGraphics.drawImage(spriteB, spriteBX, bgY, Graphics.TOP | Graphics.LEFT);
				}else if(counter<-10&&counter>-13){
					counter--;
					bufferGraphics.drawImage(spriteB, spriteBX, spriteBY, Graphics.TOP | Graphics.LEFT);
					bufferGraphics.drawImage(spriteC, spriteCX, spriteCY, Graphics.TOP | Graphics.LEFT);
				}else if(counter==-13){
					// At counter -13 only, new images replace layerImage and spriteA; the
					// following windows add bottomImage, then the new layerImage, then the new
					// spriteA at the background's corner.
					counter--;
					//加载动画
					try {
						layerImage = Image.createImage("/8_7.png");
						spriteA = Image.createImage("/8_8.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
					bufferGraphics.drawImage(spriteB, spriteBX, spriteBY, Graphics.TOP | Graphics.LEFT);
					bufferGraphics.drawImage(spriteC, spriteCX, spriteCY, Graphics.TOP | Graphics.LEFT);
				}else if(counter<-13&&counter>=-16){
					counter--;
					bufferGraphics.drawImage(spriteB, spriteBX, spriteBY, Graphics.TOP | Graphics.LEFT);
					bufferGraphics.drawImage(spriteC, spriteCX, spriteCY, Graphics.TOP | Graphics.LEFT);
					bufferGraphics.drawImage(bottomImage, 0, bottomY, Graphics.TOP | Graphics.LEFT);
				}else if(counter<-16&&counter>=-19){
					counter--;
					bufferGraphics.drawImage(spriteB, spriteBX, spriteBY, Graphics.TOP | Graphics.LEFT);
					bufferGraphics.drawImage(spriteC, spriteCX, spriteCY, Graphics.TOP | Graphics.LEFT);
					bufferGraphics.drawImage(bottomImage, 0, bottomY, Graphics.TOP | Graphics.LEFT);
					bufferGraphics.drawImage(layerImage, bgX, bgY, Graphics.TOP | Graphics.LEFT);
				}else if(counter<-19&&counter>=-24){
					counter--;
					bufferGraphics.drawImage(spriteB, spriteBX, spriteBY, Graphics.TOP | Graphics.LEFT);
					bufferGraphics.drawImage(spriteC, spriteCX, spriteCY, Graphics.TOP | Graphics.LEFT);
					bufferGraphics.drawImage(bottomImage, 0, bottomY, Graphics.TOP | Graphics.LEFT);
					bufferGraphics.drawImage(layerImage, bgX, bgY, Graphics.TOP | Graphics.LEFT);
					bufferGraphics.drawImage(spriteA, bgX, bgY, Graphics.TOP | Graphics.LEFT);
				}else if(counter<-24){
					counter--;
					bufferGraphics.setColor(105, 9, 10);
					bufferGraphics.fillRect(0, 0, MenuScreen.width, MenuScreen.height);
				}	
				if(counter<-48){
					loadStage(stage);
				}
				// Resets the color to black for the bars, because the red branch leaves red set.
				bufferGraphics.setColor(0x000000);
				bufferGraphics.fillRect(0, 0, MenuScreen.width, barHeight);
				bufferGraphics.fillRect(0, MenuScreen.height - barHeight,
						MenuScreen.width, barHeight);
				break;
			case 6:
				// Stops the loop and constructs the menu screen; the current pass still runs
				// repaint and the sleep.
				running = false;
				try {
					new MenuScreen(Main.midlet);
				} catch (Exception e) {
					e.printStackTrace();
				}
				buffer = null;
				break;
			default:
				break;
			}
			repaint();
			serviceRepaints();
			long costTime = System.currentTimeMillis() - beginTime;
			// 如果显示太快了 延迟一下
			if (costTime < 100) {
				try {
					Thread.sleep(100 - costTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * When GameConfig.keyExit is true, any non-zero key ends the cutscene early: it clears the
	 * loop flag, constructs a MenuScreen and drops the image references.
	 */
	protected final void keyPressed(int keyCode) {
		if (keyCode != 0) {
			if (GameConfig.keyExit) {
				running = false;
				try {
					new MenuScreen(Main.midlet);
				} catch (Exception e) {
					e.printStackTrace();
				}
				backgroundImage = null;
				layerImage = null;
				spriteA = null;
				spriteB = null;
				spriteC = null;
				bottomImage = null;
				buffer = null;
			}
		}
	}

	/**
	 * Prepares the scene after the one that just ended. The argument is the finishing stage's
	 * index, and its case sets up stage + 1's images, positions and counter.
	 */
	private void loadStage(int stage) {

		switch (stage) {
		case 0:
			try {
				backgroundImage = Image.createImage("/2.png");
				layerImage = Image.createImage("/2_1.png");
				spriteA = Image.createImage("/2_2.png");
				spriteB = Image.createImage("/2_3.png");
			} catch (IOException e) {
				e.printStackTrace();
			}			
			// Fills in black, still the current color from the constructor.
			bufferGraphics.fillRect(0, 0, MenuScreen.width, MenuScreen.height);
			bgY = 0;
			layerX = 0;
			// spriteA sits a quarter of the way down the screen; spriteB starts just inside
			// spriteA's right edge and just below its middle, where stage 1's fall begins.
			layerY = MenuScreen.height >> 2;
			spriteAX = 0;
			spriteAY = MenuScreen.height >> 2;
			spriteBX = spriteAX + spriteA.getWidth() - 5;
			spriteBY = spriteAY + (spriteA.getHeight() >> 1) + 5;
			bufferGraphics.drawImage(backgroundImage, 0, bgY,
					Graphics.TOP | Graphics.LEFT);
			bufferGraphics.drawImage(layerImage, layerX, layerY,
					Graphics.TOP | Graphics.LEFT);
			counter = 3;
			break;
		case 1:
			try {
				backgroundImage = Image.createImage("/3.png");
				layerImage = Image.createImage("/3_1.png");
				spriteA = Image.createImage("/3_2.png");
				spriteB = Image.createImage("/3_3.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			bufferGraphics.fillRect(0, 0, MenuScreen.width, MenuScreen.height);
			// Shift binds looser than minus, so this is (width - image width) >> 1, centring the
			// background; the same holds for the other centring lines.
			bgX = MenuScreen.width - backgroundImage.getWidth() >> 1;
			bgY = 0;
			layerX = bgX - (layerImage.getWidth() >> 1)
					+ (backgroundImage.getWidth() >> 1);
			// layerImage and spriteA are centred vertically on spriteB's band, which rests on the
			// bottom bar, and all three are centred horizontally on the background.
			layerY = MenuScreen.height - spriteB.getHeight()
					- barHeight
					+ (spriteB.getHeight() - layerImage.getHeight() >> 1);
			spriteAX = bgX - (spriteA.getWidth() >> 1)
					+ (backgroundImage.getWidth() >> 1);
			spriteAY = MenuScreen.height - spriteB.getHeight()
					- barHeight
					+ (spriteB.getHeight() - spriteA.getHeight() >> 1);
			spriteBX = bgX - (spriteB.getWidth() >> 1)
					+ (backgroundImage.getWidth() >> 1);
			spriteBY = MenuScreen.height - spriteB.getHeight()
					- barHeight;
			counter = 10;
			break;
		case 2:
			// The text scene needs no images. The clear is black, and the color then turns white
			// so stage 3's text shows.
			backgroundImage = null;
			layerImage = null;
			spriteA = null;
			spriteB = null;
			bufferGraphics.setClip(0, 0, MenuScreen.width, MenuScreen.height);
			bufferGraphics.fillRect(0, 0, MenuScreen.width, MenuScreen.height);
			bufferGraphics.setColor(0xffffff);
			// Top y of the text block, centring (len/charsPerLine + 1) lines of font height + 5.
			// Example: height 320, 3 lines, font height 15 give (320 - 60) >> 1 = 130.
			layerX = MenuScreen.height - ("\u5f02\u5f62\u751f\u7269\u7a81\u88ad\u5730\u7403\uff0c\u4e00\u573a\u8165\u98ce\u8840\u96e8\u7684\u6218\u6597\u5373\u5c06\u6253\u54cd......".length()/charsPerLine+1)*(font.getHeight()+5)>>1;
			break;
		case 3:
			// Full clip again, undoing stage 3's growing reveal clip.
			bufferGraphics.setClip(0, 0, MenuScreen.width, MenuScreen.height);
			try {
				backgroundImage = Image.createImage("/4.png");
				layerImage = Image.createImage("/4_1.png");
				spriteA = Image.createImage("/5.png");
				spriteB = Image.createImage("/6.png");
				spriteC = Image.createImage("/7.png");
				bottomImage = Image.createImage("/7_1.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// This fill still uses stage 3's white; the black fill below is what stage 4 starts
			// from.
			bufferGraphics.fillRect(0, 0, MenuScreen.width, MenuScreen.height);
			// Every figure starts off screen, bottom-aligned with the background: layerImage,
			// spriteA and spriteC just past the left edge, spriteB at the right edge. The
			// background is centred vertically and shifted 50 px left.
			bgX = -50;
			bgY = MenuScreen.height - backgroundImage.getHeight() >> 1;
			layerX = -layerImage.getWidth();
			layerY = bgY + backgroundImage.getHeight()
					- layerImage.getHeight();
			spriteAX = -spriteA.getWidth();
			spriteAY = bgY + backgroundImage.getHeight()
					- spriteA.getHeight();
			spriteBX = MenuScreen.width;
			spriteBY = bgY + backgroundImage.getHeight()
					- spriteB.getHeight();
			spriteCX = -spriteC.getWidth();
			spriteCY = bgY + backgroundImage.getHeight()
					- spriteC.getHeight();
			spareX = 0;
			bottomY = bgY + backgroundImage.getHeight()
					- spriteC.getHeight();
			bufferGraphics.setColor(0x000000);
			bufferGraphics.fillRect(0, 0, MenuScreen.width, MenuScreen.height);
			counter = 10;
			break;
		case 4:
			try {
				backgroundImage = Image.createImage("/8.png");
				layerImage = Image.createImage("/8_1.png");
				spriteA = Image.createImage("/8_2.png");
				spriteB = Image.createImage("/8_4.png");
				spriteC = Image.createImage("/8_5.png");
				bottomImage = Image.createImage("/8_6.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Counter 5 opens stage 5's first window, which shows layerImage for 6 frames.
			counter = 5;
			bgX = 0;
			bgY = MenuScreen.height - backgroundImage.getHeight() >> 1;
			layerX = MenuScreen.width - layerImage.getWidth() >> 1;
			// layerImage's top sits one and a half image heights above the screen bottom;
			// spriteA's top is at mid-screen.
			layerY = MenuScreen.height - layerImage.getHeight() - (layerImage.getHeight() >> 1);
			spriteAX = MenuScreen.width - spriteA.getWidth() >> 1;
			spriteAY = MenuScreen.height >> 1;
			spriteBX = 0;
			spriteBY = bgY;
			spriteCX = 0;
			spriteCY = bgY;
			spareX = 0;
			bottomY = bgY;
			break;
		case 5:
			// Stage 6 only leaves the cutscene, so every image is dropped.
			backgroundImage = null;
			layerImage = null;
			spriteA = null;
			spriteB = null;
			spriteC = null;
			bottomImage = null;
			break;
		default:
			break;
		}
		// Increments the field, not the parameter, so run takes the next stage's branch on its
		// next pass.
		this.stage++;
	}
}
