/*
 * Builds the GL objects the sphere renderer needs: a linked shader program from the two embedded
 * GLSL sources, and a 2D texture holding a bitmap. Every call goes to the current GLES20 context,
 * so these methods must run on the thread that owns that context. Attribute and uniform locations
 * have to be looked up with the exact names used in the sources: aPosition, aTextureCoord,
 * uProjectMatrix and sTexture. The caller owns the returned ids until it deletes them.
 */
package com.zalvelio.simpleRent.glutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * OpenGL ES 2.0 helpers for Ball: the program that draws the textured sphere and the texture the
 * panorama picture is loaded into. Ids are the GL names; 0 means none.
 */
public class TimGL2Utils {

    // 顶点着色器：顶点乘以总变换矩阵，纹理坐标原样传给片元着色器
    private static final String VERTEX_SHADER =
            "uniform mat4 uProjectMatrix;\n" +
            "attribute vec3 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uProjectMatrix * vec4(aPosition, 1.0);\n" +
            "    vTextureCoord = aTextureCoord;\n" +
            "}\n";

    // 片元着色器：取当前绑定的 GL_TEXTURE0 上的颜色
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D sTexture;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * 编译并链接球面的 program，失败时返回 0。
     */
    public static int getProgram(Context context) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        // A failed vertex compile returns before anything else is created, so nothing is left to
        // free.
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        if (fragmentShader == 0) {
            // Frees the compiled vertex shader, because no program will use it.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A failed link deletes the program and returns 0, but the shaders are still freed
            // below.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // 链接后 shader 不再需要单独保留
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        // Returns 0 both when GL cannot create the shader and when compilation fails, so callers
        // test a single value.
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * 生成纹理并把图片载入，返回纹理 id。
     */
    public static int initTexture(Bitmap bitmap) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Linear filtering without mipmaps keeps the texture complete without glGenerateMipmap,
        // which GLES 2.0 also requires for textures whose sides are not powers of two.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // GLES 2.0 needs CLAMP_TO_EDGE for bitmaps whose sides are not powers of two, and it also
        // stops edge texels from sampling the opposite side.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads level 0 in the bitmap's own format and size. The bitmap is only read, so the
        // caller still owns it, and the texture stays bound when the method returns.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return textureId;
    }

    public static void deleteTexture(int textureId) {
        // GL ignores id 0 and names that are not textures, so passing 0 does nothing.
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
