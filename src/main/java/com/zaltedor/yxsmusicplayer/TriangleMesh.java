package com.zaltedor.yxsmusicplayer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A single-triangle mesh with its vertex, texture coordinate and index buffers.
 */
public final class TriangleMesh {
    /**
     * Place-holder for the triangle mesh
     */
    static final class MeshBuffers {
        FloatBuffer vertices;              // Android FloatBuffer acting as a GL buffer for vertices
        FloatBuffer texCoords;                // Android FloatBuffer acting as a GL buffer for texCoords
        ShortBuffer indices;              // Android Buffer acting as a GL buffer for triangles

        /**
         * Creates the buffers of this triangle and fills them.
         */
        public MeshBuffers() {
            // Vertices: 4 bytes per float * 3 floats per vertex * 3 vertices
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * 3 * 3);
            byteBuffer.order(ByteOrder.nativeOrder());
            vertices = byteBuffer.asFloatBuffer();

            // Create a byte buffer for the texture buffer
            byteBuffer = ByteBuffer.allocateDirect(4 * 2 * 3);
            byteBuffer.order(ByteOrder.nativeOrder());
            texCoords = byteBuffer.asFloatBuffer();

            // Create a byte buffer for the triangle indices
            byteBuffer = ByteBuffer.allocateDirect(3 * 2);
            byteBuffer.order(ByteOrder.nativeOrder());
            indices = byteBuffer.asShortBuffer();

            // Initialize the vertices and texCoords right away
            float[] initialCoordinates = {-1, -1, 0, 1, -1, 0, 0, 1, 0};
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    vertices.put(initialCoordinates[3 * i + j]);
                }
            }

            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 2; j++) {
                    // Maps x and y from [-1,1] to [0,1]; vertex (-1,-1) gives (0,0), and (0,1)
                    // gives (0.5,1).
                    texCoords.put(0.5f + initialCoordinates[3 * i + j] / 2);
                }
            }

            for (short i = 0; i < 3; i++) {
                indices.put(i);
            }

            // Reset the position of our buffers
            ((Buffer) vertices).position(0);
            ((Buffer) texCoords).position(0);
            ((Buffer) indices).position(0);
        }
    }

    MeshBuffers buffers;           // Object that represents the buffers of the mesh

    int[] bufferIds;               // Array of buffer Ids
    float opacity;                 // Opacity from 0 to 1 indicating visibility

    int program;
    int textureHandle;


    public TriangleMesh() {
        bufferIds = new int[2];
        // Starts fully transparent.
        opacity = 0.0f;
    }
}
