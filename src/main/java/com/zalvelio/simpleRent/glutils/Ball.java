/*
 * Renders a bitmap as a texture on the inside or outside of a unit sphere, controlled by three
 * rotation angles. The constructor builds the vertex and texture-coordinate buffers on the CPU
 * once. onSurfaceChanged then does all GL setup, since onSurfaceCreated is empty: it builds the
 * projection, links the program, uploads the texture and binds the attribute arrays. Each
 * onDrawFrame rotates a freshly reset matrix by the current angles, multiplies it by the
 * projection and draws every triangle. changeTexture and deleteTexture swap or release the GL
 * texture.
 */
package com.zalvelio.simpleRent.glutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Ball implements GLSurfaceView.Renderer {
	protected static final String TAG = "Ball";
	// 变换矩阵，包括投影和摄像机矩阵
	private final float[] projectMatrix = new float[16];
	// 顶点坐标数据缓冲
	private FloatBuffer vertexBuff;
	/**
	 * Two floats per vertex, in the same vertex order as vertexBuff.
	 */
	private FloatBuffer textureBuff;
	/**
	 * 0 means no texture is held; onDrawFrame skips binding in that case.
	 */
	private int textureId;

	// 当前变换矩阵
	final float[] mCurrMatrix = new float[16];
	// 总变换矩阵
	final float[] mMVPMatrix = new float[16];

	Context mContext;
    // 获取program id
    private int mProgram;
    // 顶点坐标句柄
    private int mAPositionHandler;
    private int mATextureCoordHandler;
    // 总变换矩阵句柄
    private int mUProjectMatrixHandler;
    // 定点数量
    private int mSize;

    /**
     * Uploaded only in onSurfaceChanged; changeTexture takes its own bitmap and does not replace
     * this field.
     */
    public Bitmap mBitmap;

    /**
     * Degrees, since they feed Matrix.rotateM. They are applied negated, from identity, on every
     * frame.
     */
    public float xAngle;// 沿X轴旋转角度
	public float yAngle;// 沿Y轴旋转角度
	public float zAngle;// 沿Z轴旋转角度

	public Ball(Context context, Bitmap bitmap) {
		this.mContext = context;
		this.mBitmap = bitmap;
		// Starts the view rotated 90 degrees about the Y axis.
		this.yAngle = 90;
		init();
	}

	/**
	 * 生成球面的顶点和纹理坐标数据
	 */
	public void init() {
		// al collects 3 position floats per vertex and alst 2 texture floats per vertex. They are
		// filled in the same order so that index i of each describes the same vertex.
		ArrayList<Float> al = new ArrayList<Float>();
		ArrayList<Float> alst = new ArrayList<Float>();
		// 72 slices times textureSpan covers the texture from 0 to about 1 on each axis. 72 times
		// angleSpan is about 2π.
		final int count = 72;// 每个方向切分的份数
		final double textureSpan = 0.013888888992369175;// 每份对应的纹理坐标跨度
		final double angleSpan = 0.08726646259971647;// 每份对应的弧度
		for (int v = 0; v < count; v++)// 垂直方向
		{
			for (int h = 0; h < count; h++)// 水平方向
			{
				// 纹理
				float y0 = (float) (v * textureSpan);
				float x0 = (float) (h * textureSpan);

				float y1 = (float) ((v + 1) * textureSpan);
				float x1 = (float) ((h + 1) * textureSpan);

				alst.add(x0);
				alst.add(y0);

				alst.add(x0);
				alst.add(y1);

				alst.add(x1);
				alst.add(y1);

				alst.add(x1);
				alst.add(y1);
				alst.add(x1);
				alst.add(y0);
				alst.add(x0);
				alst.add(y0);
				// ---------------------
				// 左上的点
				float x = (float) (Math.sin(v * angleSpan / 2.0) * Math.cos(h * angleSpan));
				float y = (float) (Math.sin(v * angleSpan / 2.0) * Math.sin(h * angleSpan));
				float z = (float) Math.cos(v * angleSpan / 2.0);

				// 左下的点
				float x2 = (float) (Math.sin((v + 1) * angleSpan / 2.0) * Math.cos(h * angleSpan));
				float y2 = (float) (Math.sin((v + 1) * angleSpan / 2.0) * Math.sin(h * angleSpan));
				float z2 = (float) Math.cos((v + 1) * angleSpan / 2.0);

				// 右下的点
				float x3 = (float) (Math.sin((v + 1) * angleSpan / 2.0)
						* Math.cos((h + 1) * angleSpan));
				float y3 = (float) (Math.sin((v + 1) * angleSpan / 2.0)
						* Math.sin((h + 1) * angleSpan));
				float z3 = (float) Math.cos((v + 1) * angleSpan / 2.0);

				// 右上的点
				float x4 = (float) (Math.sin(v * angleSpan / 2.0) * Math.cos((h + 1) * angleSpan));
				float y4 = (float) (Math.sin(v * angleSpan / 2.0) * Math.sin((h + 1) * angleSpan));
				float z4 = (float) Math.cos(v * angleSpan / 2.0);

				// Swapping y and z is a reflection, which reverses triangle winding. With face
				// culling enabled, this decides which side of the surface is drawn.
				al.add(x);
				al.add(z);// - 画图的时候，画的顺时针方向，所以Y是轴就变成了Z
				al.add(y);

				al.add(x2);
				al.add(z2);
				al.add(y2);

				al.add(x3);
				al.add(z3);
				al.add(y3);

				// Second triangle of the cell, from corners 3, 4 and 1, sharing the diagonal with
				// the first.
				al.add(x3);
				al.add(z3);
				al.add(y3);
				al.add(x4);
				al.add(z4);
				al.add(y4);
				al.add(x);
				al.add(z);
				al.add(y);
			}
		}
		// 72 × 72 cells × 6 vertices = 31104 vertices.
		mSize = al.size() / 3;
		// 31104 × 2 = 62208 floats, exactly the size of alst.
		float[] textureIdb = new float[mSize * 2];
		for (int i = 0; i < textureIdb.length; i++) {
			textureIdb[i] = alst.get(i);
		}

		// A direct native-order buffer is needed for glVertexAttribPointer client arrays; each
		// float takes 4 bytes.
		textureBuff = ByteBuffer.allocateDirect(textureIdb.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		textureBuff.put(textureIdb);
		((Buffer) textureBuff).position(0);

		float[] vertices = new float[mSize * 3];
		for (int i = 0; i < vertices.length; i++) {
			vertices[i] = al.get(i);
		}
		vertexBuff = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuff.put(vertices);
		((Buffer) vertexBuff).position(0);
	}

	/**
	 * 绘制
	 * 
	 * @param unused
	 */
	@Override
	public void onDrawFrame(GL10 unused) {
		// mCurrMatrix is identity here because getfinalMVPMatrix resets it on each frame, so the
		// angles act as absolute values and do not accumulate.
		Matrix.rotateM(mCurrMatrix, 0, -xAngle, 1, 0, 0);// 旋转
        Matrix.rotateM(mCurrMatrix, 0, -yAngle, 0, 1, 0);// 旋转
        Matrix.rotateM(mCurrMatrix, 0, -zAngle, 0, 0, 1);// 旋转
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		// 清除深度缓冲与颜色缓冲
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        if (textureId != 0) {
			GLES20.glActiveTexture(GL10.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		}
		// 将最终变换矩阵传入渲染管线
        GLES20.glUniformMatrix4fv(mUProjectMatrixHandler, 1, false, getfinalMVPMatrix(), 0);

		// 绘制组成球的三角形
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mSize);
	}

	/**
	 * Resets mCurrMatrix after use, so calling this outside onDrawFrame discards the rotations of
	 * the frame in progress.
	 */
	public float[] getfinalMVPMatrix()
    {
        // 将投影矩阵乘以当前变换矩阵给总变换矩阵赋值
        Matrix.multiplyMM(mMVPMatrix, 0, projectMatrix, 0, mCurrMatrix, 0);
        Matrix.setIdentityM(mCurrMatrix, 0);// 给当前变换矩阵置位单位矩阵
        return mMVPMatrix;
    }

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	/**
	 * 屏幕尺寸变化时候处理，一般是横竖屏切换的时候
	 * 
	 * @param gl
	 * @param width
	 * @param height
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// All GL state is built here and rebuilt on every size change, including the program,
		// attribute bindings and a new texture from mBitmap.
		GLES20.glViewport(0, 0, width, height);
		// 开启剔除
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		// 计算宽高比
		float ratio = (float) width / height;

		// 设置透视投影, 计算近平面的视角弧度
		float f = (float) (0.10000000149011612D * Math.tan(Math.PI / 5.0D));

		// Horizontal extent ±f and vertical ±f/ratio. For a 1080×1920 surface, ratio is 0.5625 and
		// the vertical extent is about ±0.129.
		Matrix.frustumM(projectMatrix, 0, (float) -f, (float) f, (float) (-f / ratio), (float) (f / ratio), 0.1f, 20f);

		// 给当前变换矩阵置一个初始值
        Matrix.setIdentityM(mCurrMatrix, 0);
        // 给总变换矩阵置一个初始值
        Matrix.setIdentityM(mMVPMatrix, 0);
        // 给program赋值
        mProgram = TimGL2Utils.getProgram(mContext);
        // 使用program
        GLES20.glUseProgram(mProgram);
        // 获取顶点坐标句柄
        mAPositionHandler = GLES20.glGetAttribLocation(mProgram, "aPosition");
        // 获取总矩阵变化句柄
        mUProjectMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uProjectMatrix");
        // 获取材质坐标句柄
        mATextureCoordHandler = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");

		if (mBitmap != null) {
			textureId = TimGL2Utils.initTexture(mBitmap);
            new StringBuilder("onSurfaceChanged gen textureId=").append(Integer.toString(textureId));
        }

		// 将顶点坐标传入渲染管线
        GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertexBuff);
        GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, textureBuff);
        GLES20.glEnableVertexAttribArray(mAPositionHandler);
        GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
	}
	
	/**
	 * A null bitmap is ignored and the current texture stays in place.
	 */
	public void changeTexture(Bitmap mBitmap) {
		if (mBitmap != null) {
			deleteTexture();
			textureId = TimGL2Utils.initTexture(mBitmap);
            new StringBuilder("changeTexture gen textureId=").append(Integer.toString(textureId));
        }
	}

	public void deleteTexture() {
		// Resetting to 0 keeps onDrawFrame from binding the deleted id.
		if(textureId != 0) {
			TimGL2Utils.deleteTexture(textureId);
        	textureId = 0;
    	}
	}
}
