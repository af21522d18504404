/*
 * Shows a loading screen and then hands over to scene 1. The constructor loads one centred picture
 * per stage, a frame and a bar strip, then picks a stage at random. runLoop redraws about every 33
 * ms and lengthens the bar by one column per pass. Once the bar is full it pauses two seconds and
 * sets GameRunner.sceneState.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class LoadingScreen {
	private long frameDelay ; 
	private boolean stopped;
	private int spare = 0;
	MainCanvas canvas;
	Graphics g;
	
	private Random random; // 随机对象
	private Sprite[] stageSprites; // 每个场景的精灵数组
	private int currentStage; // 当前场景的图片ID
	private Sprite background;
	private Sprite progressBar; // 进度条对象
	private short barMax; // 进度条的最大值
	private short barProgress; // 进度条的当前值
	
	public  LoadingScreen(MainCanvas canvas, Graphics g) {
		this.canvas = canvas;
		this.g = g;
		canvas.setFullScreenMode(true);
		// Integer division gives 33 ms, about 30 frames a second.
		frameDelay = 1000 / 30;
		spare = 0;
		
		loadImages();
		chooseStage(); // 确定当前场景的背景图片
	}
	
	private void loadImages() {
		random = new Random(); // 用于创建随机对象实例
		stageSprites = new Sprite[canvas.stageCount]; // 创建关卡场景数组
		try {
			// 创建所有的关卡图片的精灵对象实例，通过循环语句一次性创建
			for (int i = 0; i < canvas.stageCount; i++) {
				// With stageCount 5 this loads /game_1.png to /game_5.png into indexes 0 to 4.
				stageSprites[i] = new Sprite(Image.createImage("/game_"
						+ (i + 1) + ".png")); // i+1是因为场景图片的编号从1开始
				stageSprites[i].setPosition(
						(canvas.getWidth() - stageSprites[i].getWidth()) / 2,
						(canvas.getHeight() - stageSprites[i].getHeight()) / 2);  //当前场景图片在画布中的坐标，即位置
			}
			// 创建背景图片的精灵对象
			background = new Sprite(Image.createImage("/loading_back.png"));
			// 创建进度条的精灵对象实例
			Image barImage = Image.createImage("/loading_bar.png");
			barMax = (short) barImage.getWidth(); // 获得进度条的长度
			progressBar = new Sprite(barImage, (barImage.getWidth()
					/ (barMax)), barImage.getHeight()); // 每帧宽度为1像素，帧数等于长度像素值
			barImage = null; // 设置barImage为无用，以便垃圾回收
			System.gc(); // 垃圾回收
		} catch (IOException e) {
			System.err.println("Failed loading images!");
		}
		// 设置背景图片的位置。x为画布的中心，y与当前场景图片的位置相关
		background.setPosition(
				(canvas.getWidth() - background.getWidth()) / 2, stageSprites[0]
						.getY() - 30); 
		// 设置进度条的位置，它依赖于背景图片的位置
		progressBar.setPosition(background.getX() + 2, background.getY() + 12);
	}
	
	/**
	 * @return int 产生随机的场景图片ID
	 */
	private int pickStage() {
		// The remainder of a negative int is negative or zero, so abs maps it into 0 to
		// stageCount-1; for example -7 % 5 is -2, giving stage 2.
		return (Math.abs(random.nextInt() % canvas.stageCount));
	}


	/**
	 * chooseStage 产生随机的场景图片ID
	 */
	private void chooseStage() {
		currentStage = pickStage();
	}
	
	
	//-----------------------------Main Loop------------------------
	/**
	 * 每个场景游戏循环的主函数入口，最主要的部分
	 * 
	 */
	public void runLoop() {
		while (stopped == false) { // 判断进度条的完成情况，如果完成，则置stopped为true，游戏进入下一场景
			waitWhenFull();
			pollKeys(); // 接收按键事件
			drawFrame(g); // 绘制画面
			try {
				Thread.sleep(frameDelay); // yield to other threads
			} catch (InterruptedException ie) {
			}// ignore exceptions.
		}
	}
	
	/**
	 * waitWhenFull 当进度条完成，等待进入下一场景
	 */
	private void waitWhenFull() {
		// wait extra two seconds if the stuff is loaded
		if (barProgress >= barMax) { //当进度条的长度达到最大时，则表示完成了加载
			// The test runs before drawFrame, so barMax-1 columns are on screen during this pause;
			// the full bar is drawn once more afterwards, since runLoop only checks stopped at its
			// top.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ie) {
			}// ignore exceptions
			finishLoading(); // 结束加载
		}
	}

	/**
	 * pollKeys 接收按键事件
	 */
	private void pollKeys() { // KEY PRESS EVENT HANDLING!
		// Reading key states clears the canvas's pending key, so presses made during loading are
		// consumed and ignored.
		int keyStates = canvas.getKeyStates();
		switch (keyStates) { // 判断是否有按键
		}
	}

	/**
	 * drawFrame 绘制加载画面
	 */
	private void drawFrame(Graphics g) {
		// REALIZE BACKGROUND
		// 设置画刷颜色为白色，并填充图片
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		stageSprites[currentStage].paint(g);
		background.paint(g);

		// 绘制进度条
		for (int i = 0; i < barProgress; i++) {
			// Frame i is the one-pixel column i of the strip, drawn at offset i from the bar
			// start; with barProgress 10 this paints columns 0 to 9.
			progressBar.setFrame(i);
			progressBar.setPosition(background.getX() + 2 + i
					* progressBar.getWidth(), background.getY() + 12);
			progressBar.paint(g); // 按照进度绘制
		}
		if (barProgress < barMax) {
			barProgress++; // 如果进度条还未结束则增加进度值
		}
		// 把后台缓存呈现出来，二次缓存才能实现png的透明效果
		canvas.flushGraphics();
	}


	/**
	 * finishLoading 完成游戏加载，进入下一场景
	 */
	private void finishLoading() {
		stopped = true;
		// Scene 1 makes GameRunner run TitleScreen next.
		GameRunner.sceneState = 1;
		System.gc();
	}
}
