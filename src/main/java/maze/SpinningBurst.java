/*
 * Draws sixteen yellow five-pointed stars spaced evenly on a circle around a fixed point, turning
 * the ring and each star a little each frame. Update widens or narrows the ring with growing
 * speed, and a shrinking ring marks itself done once it nears the star's own size.
 */
package maze;

import jp.ne.sk_mine.util.andr_applet.SKMColor;
import jp.ne.sk_mine.util.andr_applet.SKMGraphics;
import jp.ne.sk_mine.util.andr_applet.SKMUtil;

/**
 * 回転しながら拡散・収束するエフェクト
 */
public final class SpinningBurst extends RotatableShape {

	private int[][] ringPoints;
	private int[][] scratchPoints;
	private int count;
	private double radius;
	private double speed;
	private double angleStep;
	private double spinStep;
	private boolean expanding;

	/**
	 * コンストラクタ
	 * @param targetX		X座標（未使用）
	 * @param targetY		Y座標（未使用）
	 * @param speed			未使用
	 * @param radiusStart	表示半径の初期値
	 * @param expanding		true:拡散, false:収束
	 */
	public SpinningBurst(int targetX, int targetY, int speed, int radiusStart, boolean expanding) {
		posX = 16 * 12 + 3;
		posY = 16 * 11;
		count = 16;
		radius = radiusStart;
		this.expanding = expanding;

		//星型の点を計算しておく
		ringPoints = new int[2][10];
		scratchPoints = new int[2][10];
		angleStep = ((Math.PI) * 4) / 10;		//72度刻み
		// Even indices hold the outer tips at radius 16; odd indices hold the inner notches at
		// radius 7, half a step further round.
		for (int i = 0; i < 5; i++) {
			ringPoints[0][i << 1] = SKMUtil.toInt(16 * Math.sin(angleStep * i));
			ringPoints[0][(i << 1) + 1] = SKMUtil.toInt(7 * Math.sin(angleStep * i + angleStep / 2));
			ringPoints[1][i << 1] = SKMUtil.toInt(16 * Math.cos(angleStep * i));
			ringPoints[1][(i << 1) + 1] = SKMUtil.toInt(7 * Math.cos(angleStep * i + angleStep / 2));
		}

		angleStep = (Math.PI * 2) / 32;
		// Sixteen stars times one sixteenth of a turn fill the circle exactly.
		spinStep = (Math.PI * 4) / 32;
	}

	/**
	 * フレーム更新
	 */
	public final void update() {

		// Speed starts at 0, so the radius moves 0.1, then 0.3, then 0.6 in total.
		speed += 0.1;
		if (expanding) {
			radius += speed;
		} else {
			radius -= speed;
			// 17 is just above the star's outer radius of 16.
			if (radius <= 17) {
				done = true;
			}
		}
		frame++; 
	}

	/**
	 * 状態の描画
	 * @param g	描画先のグラフィックス
	 */
	public final void draw(SKMGraphics g) {

		//クルクル回る弾の描画
		g.setColor(SKMColor.YELLOW);
		for (int i = 0; i < count; i++) {

			//形状作成
			for (int j = 0; j < ringPoints[0].length; j++) {
				// Each copy restarts from the unrotated star held in ringPoints.
				scratchPoints[0][j] = ringPoints[0][j];
				scratchPoints[1][j] = ringPoints[1][j];
			}

			//自身を回転させ、中心に回転する
			int x = SKMUtil.toInt(radius * Math.cos(i * spinStep + angleStep * frame / 4));
			int y = SKMUtil.toInt(radius * Math.sin(i * spinStep + angleStep * frame / 4));
			rotate(scratchPoints[0], scratchPoints[1], 
					posX + x, posY + y, angleStep * frame / 4);
			g.fillPolygon(scratchPoints[0], scratchPoints[1]);
		}
	}

}
