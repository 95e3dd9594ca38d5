package com.dalvilia.tmw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.util.ArrayList;

class TMWBitmapText extends BitmapDrawable {

	// direction
	public static final int ORIENTATION_PORTRAIT = 1;
	public static final int ORIENTATION_LANDSCAPE = 2;

	// position
	private static final int POSITION_LENGTH_X = 3;
	private static final int POSITION_LENGTH_Y = 3;

	// layout
	private int mScreenOrientation = 0;

	private Context mContext;

	private Bitmap mBitmap;
	private TextPaint mTextPaintBorder; // 텍스트 Border
	private TextPaint mTextPaint; // 텍스트 입력
	private int mTextSpacing = 50; // 세로/가로 빈 간격
	private float mTextSize = 0.3f;
	private String mBitmapFullText; // 워터마크 텍스트
	private String[] mBitmapText; // 워터마크 텍스트
	private boolean mRepetitionMode = true; // 반복모드
	private int mTextAngle = -45; // 워터마크 각도
	private int mPosX = 1; // 좌상-0, 중앙-1, 우하-2
	private int mPosY = 1; // 좌상-0, 중앙-1, 우하-2
	private String mBitmapTextColor = "#FFFFFF"; // 워터마크 색상
	private boolean isTextBorder = true; // 디폴트로 Border 있음
	private boolean isTextLayouts = false; // 레이아웃 여부 확인 false - 자동, true - 사용자 정의

	private ArrayList<TMWTextPolicy> tmwTextPolicies = new ArrayList<TMWTextPolicy>(); // 워터마크 설정값 내부 리스트
	
	

	/**
	 * 텍스트 속성 설정 생성자
	 * 
	 * @param context
	 * @param size
	 *            screen size (가로모드에서는 Width 와 Height 를 바꿔서 사용)
	 * @param screenOrientation
	 */
	public TMWBitmapText(Context context, Point size, String text, int mTextBorderColor, int screenOrientation) {
		// Landscape swaps the two sides, so a 1080x1920 size gives a 1920-wide, 1080-high bitmap;
		// setBounds below uses the same swap.
		super(context.getResources(), Bitmap.createBitmap(
				screenOrientation != TMWBitmapText.ORIENTATION_LANDSCAPE ? size.x : size.y,
				screenOrientation != TMWBitmapText.ORIENTATION_LANDSCAPE ? size.y : size.x, Bitmap.Config.ALPHA_8));

		mContext = context;

		mScreenOrientation = screenOrientation;

		mBitmapFullText = text;
		// 워터마크 텍스트 세팅
		if (mBitmapFullText != null && mBitmapFullText.length() > 0) {
			mBitmapText = mBitmapFullText.split("\n");
		} else {
			mBitmapFullText = "";
		}

		setBounds(0, 0, screenOrientation != TMWBitmapText.ORIENTATION_LANDSCAPE ? size.x : size.y,
				screenOrientation != TMWBitmapText.ORIENTATION_LANDSCAPE ? size.y : size.x);

		// text size is (mTextSize + 0.3) * (bounds side / 24)
		mTextPaint = new TextPaint();
		switch (screenOrientation) {
		case ORIENTATION_LANDSCAPE: // landscape, size is bounds width / 24
			// The side is divided as an int before the multiply, so 1000 / 24 gives 41, and the
			// default (0.3 + 0.3) * 41 gives a size of 24.6.
			mTextPaint.setTextSize((mTextSize + 0.3f) * (getBounds().width() / 24));
			break;
		default: // otherwise, size is bounds height / 24
			mTextPaint.setTextSize((mTextSize + 0.3f) * (getBounds().height() / 24));
			break;
		}
		mTextPaint.setTypeface(Typeface.DEFAULT);
		try {
			mTextPaint.setColor(Color.parseColor(mBitmapTextColor));
		} catch (Exception e) {
			mTextPaint.setColor(Color.WHITE);
			e.printStackTrace();
		}

		// set border paint
		mTextPaintBorder = new TextPaint();
		switch (screenOrientation) {
		case ORIENTATION_LANDSCAPE: // landscape, size is bounds width / 24
			mTextPaintBorder.setTextSize((mTextSize + 0.3f) * (getBounds().width() / 24));
			break;
		default: // otherwise, size is bounds height / 24
			mTextPaintBorder.setTextSize((mTextSize + 0.3f) * (getBounds().height() / 24));
			break;
		}
		mTextPaintBorder.setTypeface(Typeface.DEFAULT);
		mTextPaintBorder.setColor(mTextBorderColor);
		mTextPaintBorder.setStyle(Paint.Style.STROKE);
		mTextPaintBorder.setStrokeWidth(5);

		// draw bitmap for first time
		Canvas canvas = new Canvas(getBitmap());
		Log.d("drqwtest", "make textbitmap!!");
		// Renders once into this drawable's own bitmap so it holds the watermark right after
		// construction.
		draw(canvas);
	}

	/**
	 * Custom Watermark drawing. Draws text as you want
	 * 
	 * @param canvas
	 *            - underlying canvas
	 */
	@Override
	public void draw(Canvas canvas) {
		mBitmap = getBitmap();
		// Empty text returns here, before mBitmapText is read; the constructor leaves mBitmapText
		// unset for empty text.
		if (mBitmapFullText.length() <= 0)
			return;
		
		int layoutWidth; // 레이아웃 가로값
		// clear
		canvas.setMatrix(null);

		// Every layout uses the widest line's pixel width, truncated to int, so no line wraps.
		layoutWidth = getTextWidth(mBitmapFullText);

		int bitmapWidth = mBitmap.getWidth(); // 가로 가장긴 값
		int bitmapHeight = mBitmap.getHeight(); // 세로 가장 긴 값

		if (mRepetitionMode) { // 반복 모드
			int textIndex = 0; // 현재 줄에 그릴 텍스트 인덱스
			int positionY = 0; // 현재 줄의 세로 위치

			int size = mBitmapText.length; // 텍스트 길이

			// 세로 위치가 화면을 벗어날 때까지 줄 단위로 그리기
			while (positionY < bitmapHeight) {
				int tileCount = 0; // 가로 반복 횟수
				while (true) {
					// Rows cycle through the entries of mBitmapText, one entry per row, wrapping
					// by the modulo below.
					String drawText = mBitmapText[textIndex]; // 워터마크 텍스트
					
					// 텍스트 일반
					StaticLayout layoutDefault = new StaticLayout(drawText, mTextPaint, layoutWidth,
							Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
					int layoutHeight = layoutDefault.getHeight(); // 레이아웃 높이값
					// 회전 중심점
					float rotationPointX = layoutWidth / 2;
					float rotationPointY = layoutHeight / 2;
					// 중심점을 기준으로 텍스트를 회전시킴
					canvas.rotate(mTextAngle, rotationPointX, rotationPointY);

					// 텍스트 BORDER(테두리)
					StaticLayout layoutDefaultBorder = new StaticLayout(drawText, mTextPaintBorder, layoutWidth,
							Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
					if(isTextBorder){
						// The stroke goes first so the fill is painted over its inner half and the
						// outline shows only outside the glyphs.
						layoutDefaultBorder.draw(canvas);
						layoutDefault.draw(canvas);
					}else{
						layoutDefault.draw(canvas);
					}

					// 가로로 화면을 넘으면 다음 줄로 이동
					tileCount += 1;
					// With a width of 1080, a layoutWidth of 300 and spacing of 50, 350 * 3 = 1050
					// still fits but 350 * 4 = 1400 does not, so a row holds 4 tiles.
					if ((mTextSpacing + layoutWidth) * tileCount > bitmapWidth) {
						textIndex += 1; // 다음 줄은 다음 텍스트
						textIndex = textIndex % size; // mod로 다시 0으로 만들어줌
						// 셋매트릭스로 초기화후 다음 줄 시작점으로 이동
						canvas.setMatrix(null);
						positionY = positionY + layoutHeight + mTextSpacing;
						canvas.translate(0, positionY);
						break;
					}

					// repeat rotation of text
					canvas.rotate(0 - mTextAngle, rotationPointX, rotationPointY);
					// 텍스트 간격 적용 - 옆쪽 칸으로 이동
					canvas.translate(mTextSpacing + layoutWidth, 0);
				}
			}
		} else { // 일반 그리기

			// 일반	Text Size 실제 사용
			StaticLayout layoutDefault = new StaticLayout(mBitmapFullText, mTextPaint, layoutWidth,
					Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
			// Takes the status bar height off the bottom, so centre and bottom alignment sit above
			// that strip.
			RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight() - getStatusBarHeight());

			// BORDER
			StaticLayout layoutDefaultBorder = new StaticLayout(mBitmapFullText, mTextPaintBorder, layoutWidth,
					Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);

			// horizontal alignment
			int x = 0;
			// Any value other than 1 or 2, including 0, keeps x at 0, the left edge.
			switch (mPosX) {
			case 1:
				x = (int) ((rect.width() - layoutDefault.getWidth()) / 2.0f);
				break;
			case 2:
				x = (int) (rect.width() - layoutDefault.getWidth());
				break;
			}

			// Text wider than the area would give a negative x; it is pinned to the left edge
			// instead.
			if (x < 0)
				x = 0;

			// vertical alignment
			int y = 0;
			switch (mPosY) {
			case 1:
				y = (int) ((rect.height() - layoutDefault.getHeight()) / 2.0f);
				break;
			case 2:
				y = (int) (rect.height() - layoutDefault.getHeight());
				break;
			}
			
			// In this mode mPosX and mPosY are pixel offsets set by setPos, not the 0-2 codes.
			if(isTextLayouts){
				// 위치이동
				canvas.translate(mPosX, mPosY);
			}else{
				// 위치에 따른 텍스트 이동
				canvas.translate(x, y);				
			}

			// 회전 중심점
			float rotationPointX = layoutWidth / 2;
			// Rotates about the text's own centre, after it has been moved to its place.
			canvas.rotate(mTextAngle, rotationPointX, (layoutDefault.getHeight() / 2));
			if(isTextBorder){
				layoutDefaultBorder.draw(canvas);
				layoutDefault.draw(canvas);
			}else{
				layoutDefault.draw(canvas);
			}
		}

	}

	/**
	 * 스테터스 바의 높이 크기값
	 * @return
	 */
	public int getStatusBarHeight () {
	    int result = 0;
	    // Looks up the platform dimension by name; if it is not found, the height stays 0.
	    int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
	    if (resourceId > 0) {
	        result = mContext.getResources().getDimensionPixelSize(resourceId);
	    }
	    return result;
	}
	
	/**
	 * 텍스트 가로값 구하기
	 * @param mFullText
	 * @return
	 */
	private int getTextWidth(String mFullText){
		int mWidth = 0;
		
		String[] mSplitText = mFullText.split("\n");
		for(String line : mSplitText){
			
			// 가장 긴 줄의 폭
			int textWidth = (int) mTextPaint.measureText(line);
			if(mWidth < textWidth){
				mWidth = textWidth;
			}
		}
		
		return mWidth;
	
	}
	
	/**
	 * 위치 설정 (반복 모드에서는 무시)
	 * 
	 * @param posX
	 *            0-좌측, 1-중앙, 2-우측
	 * @param posY
	 *            0-위, 1-중앙, 2-아래
	 */
	public void setPosition(int posX, int posY) {
		// Ignored while repetition mode is on; call setRepetitionMode(false) first.
		if (mRepetitionMode) {
			return;
		}
		this.mPosX = posX;
		this.mPosY = posY;
		invalidateSelf();
	}
	/**
	 * 반복 워터마크 텍스트 사이값 세팅
	 * @return
	 */
	
	public int getTextSpacing() {
		return mTextSpacing;
	}

	public void setTextSpacing(int mTextSpacing) {
		this.mTextSpacing = mTextSpacing;
		invalidateSelf();
	}
	
	/**
	 * 텍스트 세팅
	 * @return
	 */
	public String getText() {
		return mBitmapFullText;
	}

	public void setText(String mText) {
		this.mBitmapFullText = mText;
		if(mBitmapFullText==null){
			mBitmapFullText = "";
		}else{			
			// Entries here are separated by an empty line, while the constructor splits on every
			// newline.
			mBitmapText = mBitmapFullText.split("\n\n"); // 엔터 2개 기준으로 텍스트 쪼개기
		}
		invalidateSelf();
	}
	/**
	 * 텍스트 사이즈 설정
	 * @return
	 */

	public float getTextSize() {
		return mTextSize;
	}
	
	@Override
	public void setAlpha(int alpha) {
		mTextPaint.setAlpha(alpha);
		mTextPaintBorder.setAlpha(alpha);
		invalidateSelf();
	}
	public void setTextSize(float mTextSize) {
		this.mTextSize = mTextSize;
		// text size is (mTextSize + 0.3) * (bounds side / 24)
		switch (mScreenOrientation) {
		case ORIENTATION_LANDSCAPE: // landscape, bounds width
			mTextPaint.setTextSize((this.mTextSize + 0.3f) * (getBounds().width() / 24));
			break;
		default: // otherwise, bounds height
			mTextPaint.setTextSize((this.mTextSize + 0.3f) * (getBounds().height() / 24));
			break;
		}
		
		switch (mScreenOrientation) {
		case ORIENTATION_LANDSCAPE: // landscape, bounds width
			mTextPaintBorder.setTextSize((this.mTextSize + 0.3f) * (getBounds().width() / 24));
			break;
		default: // otherwise, bounds height
			mTextPaintBorder.setTextSize((this.mTextSize + 0.3f) * (getBounds().height() / 24));
			break;
		}
		invalidateSelf();
	}
	
	/**
	 * 반복 모드 설정
	 * @param mRepetitionMode
	 */
	
	public void setRepetitionMode(boolean mRepetitionMode) {
		this.mRepetitionMode = mRepetitionMode;
		invalidateSelf();
	}

	/**
	 * 텍스트 각도
	 * @return
	 */
	
	public int getTextAngle() {
		return mTextAngle;
	}
	public void setTextAngle(int mTextAngle) {
		this.mTextAngle = mTextAngle;
		invalidateSelf();
	}
	
	/**
	 * 색상 설정
	 * @return
	 */
	public String getTextColor() {
		return mBitmapTextColor;
	}
	
	/**
	 * 텍스트 색상 설정
	 * @param mTextColor
	 * ex : #000000 black, #FFFFFF white
	 */
	public void setTextColor(String mTextColor) {
		this.mBitmapTextColor = mTextColor;
		try {
			// A color that does not parse falls back to white, but mBitmapTextColor keeps the
			// given string.
			mTextPaint.setColor(Color.parseColor(mTextColor));
		} catch (Exception e) {
			mTextPaint.setColor(Color.WHITE);
			e.printStackTrace();
		}
		invalidateSelf();
	}
	
	/**
	 * 텍스트 Border 설정
	 * @return
	 */
	public boolean isTextBorder() {
		return isTextBorder;
	}
	
	/**
	 * 텍스트 Border
	 * @param border
	 * true-사용, false 사용 안함 
	 */
	public void setTextBorder(boolean border) {
		this.isTextBorder = border;
		invalidateSelf();
	}
	
	/**텍스트 레이아웃 자유모드
	 * @return
	 */
	public boolean isTextLayouts() {
		return isTextLayouts;
	}
	
	/**텍스트 레이아웃 자유모드
	 * @param isTextLayouts
	 * true-자유모드, false- 일반
	 */
	public void setTextLayouts(boolean isTextLayouts) {
		// Does not call invalidateSelf(); the change shows only on the next redraw.
		this.isTextLayouts = isTextLayouts;
	}

	/**
	 * 텍스트 레이아웃 위치 설정(값은 역시 사용자 설정)
	 * @param x
	 * @param y
	 */
	public void setPos(int x, int y) {
		this.mPosX = x;
		this.mPosY = y;
	}
	
	public void watermarkInvalidateSelf(){
		Log.d("drqwtest","makebitmap watermarkInvalidateSelf start : ");
		invalidateSelf();
	}

	public void setTmwTextPolicies(ArrayList<TMWTextPolicy> tmwTextPolicies) {
		// Keeps the caller's list itself, so later changes to that list are seen here.
		this.tmwTextPolicies = tmwTextPolicies;
	}

}
