/*
 * Keeps a working 4x4 OpenGL matrix and a base matrix. translate, rotate, scale and multiply
 * change the working matrix in place, and multiply pre-multiplies it; only scaleBase changes the
 * base matrix. getCombinedMatrix returns working times base, so base scaling reaches vertices
 * first, and reset clears only the working matrix.
 */
package net.gl.geometry;

import android.opengl.Matrix;

public class Transform {

    private float[] matrix = new float[16];
    private float[] baseMatrix = new float[16];
    /**
     * Scratch array shared by multiply and getCombinedMatrix; the array getCombinedMatrix returns
     * is overwritten by the next call to either.
     */
    private float[] resultMatrix = new float[16];
    
    public Transform(){
        Matrix.setIdentityM(matrix, 0);
        Matrix.setIdentityM(baseMatrix, 0);
    }
    
    public void reset(){
        Matrix.setIdentityM(matrix, 0);
    }

    public void translate(float x, float y, float z){
        Matrix.translateM(matrix, 0, x, y, z);
    }
    
    public void rotate(float x, float y, float z, float angle){
        Matrix.rotateM(matrix, 0, angle, x, y, z);
    }

    public void scale(float x, float y, float z){
        Matrix.scaleM(matrix, 0, x, y, z);
    }

    public void scaleBase(float x, float y, float z){
    Matrix.scaleM(baseMatrix, 0, x, y, z);
    }

    public float[] getMatrix(){
        return matrix;
    }
    
    public void multiply(float[] matrixToMul){
        Matrix.multiplyMM(resultMatrix, 0, matrixToMul, 0, matrix, 0);
        for (int i = 0; i < 16; i++) matrix[i] = resultMatrix[i];
    }
    
    public float[] getCombinedMatrix() {
        Matrix.multiplyMM(resultMatrix, 0, matrix, 0, baseMatrix, 0);
        return resultMatrix;
    }
}
