/*
 * Draws a donut chart of percentage slices on a light grey background. Slices start at 270°, the
 * top of the circle, and each is drawn clockwise from where the previous one ended. A white circle
 * of half the radius, drawn last, covers the centre and leaves a ring. Position and size come from
 * the screen's pixel size, not from the view's own bounds.
 */
package com.yt.function.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

@SuppressLint("DrawAllocation")
public class PanelDountChart2 extends View {
	/**
	 * Each value is a percent of the full circle. Colours exist for three slices only, so an array
	 * longer than three fails on the colour lookup in onDraw.
	 */
	private float[] arrPer;
	private final int[][] arrColorRgb = { { 126, 206, 244 },
			{ 165, 144, 204 }, { 241, 158, 194 } };

	private int ScrHeight, ScrWidth;

	public PanelDountChart2(Context context) {
		super(context);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ScrHeight = dm.heightPixels;
		ScrWidth = dm.widthPixels;
		arrPer = new float[] { 0f, 0f, 0f };
	}

	// 接受穿过来的数据值
	public void setData(float[] arrPer) {
		// 这个地方后续如果添加数据时需要注意下标
		this.arrPer = arrPer;
		invalidate();
	}

	// 开始绘制
	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawColor(Color.rgb(230, 230, 230));
		// Integer division, so a 1081 px wide screen gives a centre x of 540.
		float cirX = ScrWidth / 2;
		float cirY = (float) (ScrHeight / 4.5);
		// For a screen 1920 px high, cirY is 1920/4.5 ≈ 426.67 and radius is 1920/5 = 384, so the
		// top of the arc lands at about 42.67.
		float radius = ScrHeight / 5;
		float arcLeft = cirX - radius;
		float arcTop = cirY - radius;
		float arcRight = cirX + radius;
		float arcBottom = cirY + radius;
		RectF arcRF0 = new RectF(arcLeft, arcTop, arcRight, arcBottom);

		Paint PaintArc = new Paint();
		PaintArc.setAntiAlias(true);

		// 设置圆表起始角
		float CurrPer = 270f;

		// 用for循环实现画圈效果（这里解释一下系统提供的drawArc方法 参数1表示圆 参数2表示从3点钟到绘制的角度 参数三表示绘制的角
		// 度距离参数2的角度 参数4 参数5表示颜色填充 参数6就不用说了）
		for (int i = 0; i < arrPer.length; i++) {
			float Percentage = 360f * (arrPer[i] / 100f);
			// Rounds the sweep to two decimals. 33.333% gives 119.9988°, which becomes 11999.88,
			// rounds to 12000 and ends as 120.0.
			Percentage = (float) Math.round(Percentage * 100) / 100;
			PaintArc.setARGB(255, arrColorRgb[i][0], arrColorRgb[i][1], arrColorRgb[i][2]);
			canvas.drawArc(arcRF0, CurrPer, Percentage, true, PaintArc);
			CurrPer += Percentage;
		}

		// 绘制 把中心的圆进行绘制
		PaintArc.setColor(Color.WHITE);
		canvas.drawCircle(cirX, cirY, radius / 2, PaintArc);
	}

}
