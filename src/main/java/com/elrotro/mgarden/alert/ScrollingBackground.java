/*
 * Draws a texture as a horizontally scrolling strip placed 40 pixels below the stage top, sized to
 * the texture once the actor joins a stage. Each act step shifts a shared offset left, and draw
 * tiles two copies side by side so one always fills the gap left by the other.
 */
package com.elrotro.mgarden.alert;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class ScrollingBackground extends Actor {
	// 纹理
	private Texture texture;
	// 滚动位置
	float scrollOffset = 0;

	// 构造函数
	public ScrollingBackground(Texture texture) {
		this.texture = texture;
	}

	// 设置舞台
	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		if (stage != null) {
			// 设置对象位置和大小
			this.setSize(texture.getWidth(), texture.getHeight());
			this.setY(stage.getHeight() - getHeight() - 40);// 距离顶部40像素
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The step is fixed per frame and not scaled by delta, so speed follows frame rate; the
		// offset grows negative without bound and draw wraps it with %, e.g. width 100, offset
		// -130 draws copies at x -30 and 70.
		scrollOffset -= 0.5f; // 滚动速度
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// 绘制第一张背景，x 坐标为 (scrollOffset % width)，宽 width，高 height，
		// 纹理坐标 u=0, v=1, u2=1, v2=0（上下翻转）
		batch.draw(texture, scrollOffset % getWidth(), getY(), getWidth(),
				getHeight(), 0, 1, 1, 0);

		// 紧接第一张之后绘制第二张背景，x 坐标为 (scrollOffset % width + width)，实现无缝循环滚动
		batch.draw(texture, scrollOffset % getWidth() + getWidth(), getY(),
				getWidth(), getHeight(), 0, 1, 1, 0);
	}
}
