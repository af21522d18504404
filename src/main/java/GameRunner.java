/*
 * Drives the game as a chain of screens: run() keeps calling runScene, which builds the screen
 * chosen by the static sceneState and blocks in its runLoop until that screen ends. It then drops
 * the screen and asks for garbage collection. Screens pick the next one by writing sceneState
 * themselves.
 */
import javax.microedition.lcdui.Graphics;

public class GameRunner implements Runnable {
	private long sleepMs; // 程序运行的下一个循环的时间间隔
	private boolean finished;
	MainCanvas canvas;
	Graphics g;
	
	public GameConfig gameConfig;
	/** 用于指向游戏当前场景的属性值 */
	public static int sceneState;

	public GameRunner(MainCanvas c, Graphics g) {
		this.canvas = c;
		this.g = g;
	}
	

	public void startLoop() {
		// 线程等在此进行了初始化
		finished = false; 
		Thread gameLoopThread = new Thread(this);  
		// The loop thread is only created here and passed to GameConfig; this method does not
		// start it.
		gameConfig = new GameConfig(GameMidlet.midlet, canvas, gameLoopThread, -6, -7, 320, 240, "audio/midi");
	}

	public void run() {
		while (finished == false) {
			// 调用当前场景，场景在该方法中实现
			runScene(); 
			try {
				Thread.sleep(sleepMs);
			} catch (InterruptedException e) {
			}	
		}
	}
	
	public void runScene(){
		// Cases 3 and 4 differ only in the argument 1 or 2 given to SingingGameScreen; other
		// values run no screen.
		switch (sceneState) { //根据当前场景的值来运行相应的场景
			case 0:
				SplashScreen splash = new SplashScreen(canvas, g);
				splash.runLoop();	
				splash = null;
			break;

			case 1:
				TitleScreen.vibrateOn = true;
				SingingGameScreen.soundOff = false;
				TitleScreen t = new TitleScreen(canvas,g);
				t.runLoop();
				t = null;
				break;
			
			case 2:
				SingingGameScreen.soundOff = false;
				LoadingScreen l = new LoadingScreen(canvas,g);
				l.runLoop();
				l = null;
				break;

			case 3:
				SingingGameScreen.soundOff = true;
				SingingGameScreen s = new SingingGameScreen(canvas,g,1);
				s.runLoop();
				s = null;
				break;
			case 4:
				SingingGameScreen.soundOff = true;
				SingingGameScreen sc = new SingingGameScreen(canvas,g,2);
				sc.runLoop();
				sc = null;
				break;
			
		}
		System.gc(); 
	}
	
	
	
}
