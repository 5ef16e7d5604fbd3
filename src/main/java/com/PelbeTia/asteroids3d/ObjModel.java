/*
 * Loads a triangulated Wavefront OBJ mesh from app assets or external storage, expands it into
 * flat per-corner position, texture-coordinate and normal arrays, and draws it with a textured,
 * lit OpenGL ES 2.0 program. The constructor only parses; setupProgram must then run with a
 * current GL context to upload the arrays into GPU buffers, compile one of three fragment shader
 * variants and fetch uniform and attribute locations. draw binds everything itself, issues one
 * indexed draw and unbinds again. drawBasic only resends matrices, tint, u_arg and time before
 * drawing, so it depends on bindWithLighting having made this model's program, buffers, attributes
 * and texture current; disableAttribs releases that state. The fields arg, ambient and color carry
 * per-draw values between callers and these methods.
 */
package com.PelbeTia.asteroids3d;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class ObjModel {
    /**
     * Float buffers that will hold vertices data.
     */
    public FloatBuffer vertices;
    /**
     * Two floats per face corner, written in the same corner order as vertices so that index i
     * addresses matching data in all three arrays.
     */
    public FloatBuffer texCoords;
    /**
     * Three floats per face corner, copied from the OBJ vn list in the same corner order as
     * vertices.
     */
    public FloatBuffer normals;
    /**
     * Char buffer that will hold vertices indexes.
     */
    private CharBuffer indexData;
    /**
     * Holds the last index for indexed buffers.
     */
    public int lastIndex;
    /**
     * Buffer IDs by references.
     **/
    int[] bufferIds = new int[1];
    /**
     * Buffer IDs.
     */
    private int vertexBuffer;
    /**
     * GL buffer names assigned in setupProgram; they stay 0 until then.
     */
    private int normalBuffer;
    private int texCoordBuffer;
    /**
     * Index buffer ID.
     */
    private int indexBuffer;
    /**
     * The OpenGL ES version 2.x program ID.
     */
    private int programId;
    /**
     * The location of vertices in the OpenGL program.
     */
    private int vertexLocation;
    /**
     * Filled by getLocations after a successful link; a uniform that the chosen fragment variant
     * does not declare, such as u_arg for variant 2, gets -1, and GLES20 ignores uploads to -1.
     */
    private int argLocation;
    private int texCoordLocation;
    private int normalLocation;
    private int mvpLocation;
    private int modelLocation;
    private int cameraLocation;
    private int lightLocation;
    private int ambientLocation;
    /**
     * draw uploads this to u_arg but then uploads its p argument to the same location before
     * drawing, so p is what the shader sees.
     */
    public float arg = 0f;
    /**
     * Sent as uambient by draw. Variant 0 adds it to the diffuse term, variant 1 uses its negation
     * as the mix factor, and variant 2 uses a fixed 0.05 instead.
     */
    public float ambient = 0.1f;
    private int timeOfDayLocation;

    private int textureLocation;
    private int timeLocation;
    /**
     * Scratch tint reused on every draw so no Vector4 is allocated per frame; it is reset to
     * opaque white when no tint is given.
     */
    private Vector4 color;
    private Context context;

    /**
     * external selects a file under Asteroids/Installed on external storage instead of an APK
     * asset. If loading throws, the buffer fields stay null or partly filled.
     */
    public ObjModel(Context context, String f, boolean external) {
        this.context = context;
        color = new Vector4();
        if (external) loadFromFile(f);
        else loadFromAssets(f);
    }

    /**
     * Byte size is capacity times 2 because each char is a 16-bit index, matching
     * GL_UNSIGNED_SHORT in glDrawElements. glBufferData reads from the buffer's current position,
     * which the loaders reset to 0. Unbinding afterwards leaves target 0 bound for later code.
     */
    private int createIndexBuffer(CharBuffer data) {
        GLES20.glGenBuffers(1, bufferIds, 0);
        int buffer = bufferIds[0];
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffer);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, data.capacity() * 2, data, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        return buffer;
    }

    /**
     * Byte size is capacity times 4, one float each; bufferIds is shared scratch space with
     * createIndexBuffer, so the name is returned before the next call overwrites it.
     */
    private int createFloatBuffer(FloatBuffer data) {
        GLES20.glGenBuffers(1, bufferIds, 0);
        int buffer = bufferIds[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.capacity() * 4, data, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        return buffer;
    }

    /**
     * Splits each line on single spaces. v and vn lines must carry three numbers and vt lines two;
     * each f line supplies three corners, and any corner beyond the third is ignored. Every corner
     * needs all three v/vt/vn numbers, or parsing throws and the catch ends loading.
     */
    private void loadFromAssets(String fileName) {
        ArrayList<Float> vertexValues = new ArrayList<Float>();
        ArrayList<Float> normalValues = new ArrayList<Float>();
        ArrayList<Float> texValues = new ArrayList<Float>();
        ArrayList<FaceIndex> faces = new ArrayList<FaceIndex>();
        try {
            AssetManager assets = context.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(fileName)), 8192);
            String line = "";
            String[] lineelements;
            while ((line = reader.readLine()) != null) {
                // A line with a leading space yields an empty first token, so it matches no
                // keyword and is skipped.
                lineelements = line.split(" ");
                if (lineelements[0].equalsIgnoreCase("v")) {
                    for (int i = 1; i < 4; i++) {
                        vertexValues.add(Float.parseFloat(lineelements[i]));
                    }
                }
                if (lineelements[0].equalsIgnoreCase("vn")) {
                    for (int i = 1; i < 4; i++) {
                        normalValues.add(Float.parseFloat(lineelements[i]));
                    }
                }
                if (lineelements[0].equalsIgnoreCase("vt")) {
                    for (int i = 1; i < 3; i++) {
                        texValues.add(Float.parseFloat(lineelements[i]));
                    }

                }
                if (lineelements[0].equalsIgnoreCase("f")) {
                    for (int i = 1; i < 4; i++) {
                        final String[] parts = lineelements[i].split("/");
                        // OBJ indices are 1-based; subtracting 1 gives list positions, so corner
                        // 5/2/7 becomes vertex 4, texcoord 1 and normal 6.
                        long v = Integer.parseInt(parts[0]) - 1;
                        int vt = Integer.parseInt(parts[1]) - 1;
                        int vn = Integer.parseInt(parts[2]) - 1;
                        faces.add(new FaceIndex(v, vt, vn));
                    }
                }
            }
            reader.close();
            // faces holds one entry per corner, three per f line. For example, 12 triangles give
            // 36 corners, and 36 corners times 3 floats times 4 bytes is 432 bytes.
            final ByteBuffer dbb =
                    ByteBuffer.allocateDirect(faces.size() * 4 * 3);
            dbb.order(ByteOrder.nativeOrder());
            vertices = dbb.asFloatBuffer();
            final ByteBuffer vtbb =
                    ByteBuffer.allocateDirect(faces.size() * 4 * 2);
            vtbb.order(ByteOrder.nativeOrder());
            texCoords = vtbb.asFloatBuffer();
            // allocate a float number for every value in each face
            final ByteBuffer vnbb =
                    ByteBuffer.allocateDirect(faces.size() * 4 * 3);
            vnbb.order(ByteOrder.nativeOrder());
            normals = vnbb.asFloatBuffer();
            // De-indexes the mesh: corner i copies position values vertexIndex*3 through +2, so
            // vertexIndex 4 reads list entries 12, 13 and 14. Vertices shared by several faces are
            // duplicated.
            for (int i = 0; i < faces.size(); i++) {
                vertices.put(vertexValues.get((int) faces.get(i).vertexIndex * 3));
                vertices.put(vertexValues.get((int) faces.get(i).vertexIndex * 3 + 1));
                vertices.put(vertexValues.get((int) faces.get(i).vertexIndex * 3 + 2));
                texCoords.put(texValues.get(faces.get(i).texCoordIndex * 2));
                texCoords.put(texValues.get(faces.get(i).texCoordIndex * 2 + 1));
                normals.put(normalValues.get(faces.get(i).normalIndex * 3));
                normals.put(normalValues.get(faces.get(i).normalIndex * 3 + 1));
                normals.put(normalValues.get(faces.get(i).normalIndex * 3 + 2));
            }
            // The data is already expanded, so the indices are just 0 to n-1. The char cast caps
            // addressable corners at 65536. lastIndex+1 equals the corner count that draw passes
            // to glDrawElements; with no faces lastIndex keeps its default 0.
            indexData = CharBuffer.allocate(faces.size());
            for (int i = 0; i < faces.size(); i++) {
                indexData.put((char) i);
                lastIndex = i;
            }
            // Nine floats per triangle: 36 corners give capacity 108, which logs 12. The following
            // position resets rewind all four buffers so the uploads in setupProgram start at
            // element 0.
            Log.i(fileName, " tris:" + vertices.capacity() / 9);
            ((Buffer) vertices).position(0);
            ((Buffer) texCoords).position(0);
            ((Buffer) normals).position(0);
            ((Buffer) indexData).position(0);
        } catch (Exception e) {
        }
    }

    /**
     * Locations belong to one linked program, so this runs only after a successful link. The name
     * strings must match the declarations in setupProgram's shader source.
     */
    private void getLocations() {
        vertexLocation = GLES20.glGetAttribLocation(programId, "a_vertex");
        argLocation = GLES20.glGetUniformLocation(programId, "u_arg");
        ambientLocation = GLES20.glGetUniformLocation(programId, "uambient");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "a_texcoord");
        normalLocation = GLES20.glGetAttribLocation(programId, "a_normal");
        mvpLocation = GLES20.glGetUniformLocation(programId, "mvpMatrix");
        modelLocation=GLES20.glGetUniformLocation(programId, "u_modelMatrix");
        cameraLocation=GLES20.glGetUniformLocation(programId, "u_camera");
        lightLocation=GLES20.glGetUniformLocation(programId, "u_lightPosition");
        timeOfDayLocation = GLES20.glGetUniformLocation(programId, "u_timeofdayColor");
        textureLocation = GLES20.glGetUniformLocation(programId, "u_texture0");
        timeLocation = GLES20.glGetUniformLocation(programId, "u_PTime");
    }

    /**
     * Same parsing and expansion as loadFromAssets, but reads a file from external storage. If the
     * file cannot be opened, the FileReader throws and every buffer stays null.
     */
    private void loadFromFile(String fileName) {
        ArrayList<Float> vertexValues = new ArrayList<Float>();
        ArrayList<Float> normalValues = new ArrayList<Float>();
        ArrayList<Float> texValues = new ArrayList<Float>();
        ArrayList<FaceIndex> faces = new ArrayList<FaceIndex>();
        try {
            String storagePath = Environment.getExternalStorageDirectory().toString();
            // For example, fileName rock.obj resolves to the storage root followed by
            // /Asteroids/Installed/rock.obj.
            BufferedReader reader = new BufferedReader(new FileReader(storagePath + "/Asteroids/Installed/" + fileName));
            String line = "";
            String[] lineelements;
            while ((line = reader.readLine()) != null) {
                lineelements = line.split(" ");
                if (lineelements[0].equalsIgnoreCase("v")) {
                    for (int i = 1; i < 4; i++) {
                        vertexValues.add(Float.parseFloat(lineelements[i]));
                    }
                }
                if (lineelements[0].equalsIgnoreCase("vn")) {
                    for (int i = 1; i < 4; i++) {
                        normalValues.add(Float.parseFloat(lineelements[i]));
                    }
                }
                if (lineelements[0].equalsIgnoreCase("vt")) {
                    for (int i = 1; i < 3; i++) {
                        texValues.add(Float.parseFloat(lineelements[i]));
                    }

                }
                if (lineelements[0].equalsIgnoreCase("f")) {
                    for (int i = 1; i < 4; i++) {
                        final String[] parts = lineelements[i].split("/");
                        long v = Integer.parseInt(parts[0]) - 1;
                        int vt = Integer.parseInt(parts[1]) - 1;
                        int vn = Integer.parseInt(parts[2]) - 1;
                        faces.add(new FaceIndex(v, vt, vn));
                    }
                }
            }
            reader.close();
            final ByteBuffer dbb =
                    ByteBuffer.allocateDirect(faces.size() * 4 * 3);
            dbb.order(ByteOrder.nativeOrder());
            vertices = dbb.asFloatBuffer();
            final ByteBuffer vtbb =
                    ByteBuffer.allocateDirect(faces.size() * 4 * 2);
            vtbb.order(ByteOrder.nativeOrder());
            texCoords = vtbb.asFloatBuffer();
            // allocate a float number for every value in each face
            final ByteBuffer vnbb =
                    ByteBuffer.allocateDirect(faces.size() * 4 * 3);
            vnbb.order(ByteOrder.nativeOrder());
            normals = vnbb.asFloatBuffer();
            // Same de-indexing as in loadFromAssets: every corner gets its own copy of position,
            // texture and normal data.
            for (int i = 0; i < faces.size(); i++) {
                vertices.put(vertexValues.get((int) faces.get(i).vertexIndex * 3));
                vertices.put(vertexValues.get((int) faces.get(i).vertexIndex * 3 + 1));
                vertices.put(vertexValues.get((int) faces.get(i).vertexIndex * 3 + 2));
                texCoords.put(texValues.get(faces.get(i).texCoordIndex * 2));
                texCoords.put(texValues.get(faces.get(i).texCoordIndex * 2 + 1));
                normals.put(normalValues.get(faces.get(i).normalIndex * 3));
                normals.put(normalValues.get(faces.get(i).normalIndex * 3 + 1));
                normals.put(normalValues.get(faces.get(i).normalIndex * 3 + 2));
            }
            indexData = CharBuffer.allocate(faces.size());
            for (int i = 0; i < faces.size(); i++) {
                indexData.put((char) i);
                lastIndex = i;
            }
            Log.i(fileName, " tris:" + vertices.capacity() / 9);
            ((Buffer) vertices).position(0);
            ((Buffer) texCoords).position(0);
            ((Buffer) normals).position(0);
            ((Buffer) indexData).position(0);
        } catch (Exception e) {
        }
    }

    /**
     * One face corner's zero-based position, texture and normal indices; the constructor takes
     * them in OBJ order v, vt, vn.
     */
    private class FaceIndex {
        public long vertexIndex;
        public int normalIndex;
        public int texCoordIndex;

        public FaceIndex(long v, int vt, int vn) {
            vertexIndex = v;
            texCoordIndex = vt;
            normalIndex = vn;
        }
    }

    /**
     * Pairs with bindWithLighting: unbinds both buffer targets and disables the three attribute
     * arrays that it enabled.
     */
    public void disableAttribs() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(vertexLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisableVertexAttribArray(normalLocation);
    }

    public void setAmbient(float a) {
        ambient = a;
    }
    /**
     * Makes the program, eye and light positions, the three attribute pointers, texture unit 0 and
     * the index buffer current for drawBasic. Strides 12 and 8 are bytes per element, 3 or 2
     * floats of 4 bytes. uambient is not uploaded here, so the value from this program's last draw
     * stays in effect.
     */
    public void bindWithLighting(float lx, float ly, float lz, float ex, float ey, float ez, int texName) {
        GLES20.glUseProgram(programId);
        GLES20.glUniform3f(cameraLocation, ex,ey,ez );
        GLES20.glUniform3f(lightLocation, lx,ly,lz);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
        GLES20.glEnableVertexAttribArray(vertexLocation);
        GLES20.glVertexAttribPointer(vertexLocation, 3, GLES20.GL_FLOAT, false, 12, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, normalBuffer);
        GLES20.glEnableVertexAttribArray(normalLocation);
        GLES20.glVertexAttribPointer(normalLocation, 3, GLES20.GL_FLOAT, false, 12, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texName);
        GLES20.glUniform1i(textureLocation, 0);  // texturnummer = gl_activetexture - GL_TEXTURE0
        // Leaving the active unit at 1 means later glBindTexture calls do not replace the texture
        // bound on unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);

    }

    /**
     * Needs a current GL context. The arrays are uploaded only on API 9 and above, and clear()
     * only resets position and limit without erasing the Java-side data. shader picks the fragment
     * variant: 0 is diffuse lighting faded by u_arg, 1 is a cut-out tinted texture, and any other
     * value is distance-attenuated diffuse.
     */
    public void setupProgram(int shader) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            vertexBuffer = createFloatBuffer(vertices);
            ((Buffer) vertices).clear();
            texCoordBuffer = createFloatBuffer(texCoords);
            ((Buffer) texCoords).clear();
            normalBuffer = createFloatBuffer(normals);
            ((Buffer) normals).clear();
            indexBuffer = createIndexBuffer(indexData);
            ((Buffer) indexData).clear();
        }
        final int vertexShaderHandle = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        final String vertexShader =
                "uniform mat4 mvpMatrix;     \n"         // A constant representing the combined model/view/projection matrix.
                   +"uniform mat4 u_modelMatrix; \n"
                   +"attribute vec3 a_vertex;    \n"           // Per-vertex position information we will pass in.
                   +"attribute vec3 a_normal;    \n"           // Per-vertex normal information we will pass in.
                   +"attribute vec2 a_texcoord;  \n"           // Per-vertex texture coordinates we will pass in.
                   +"varying vec3 v_vertex;      \n"           // This will be passed into the fragment shader.
                   +"varying vec3 v_normal;      \n"           // This will be passed into the fragment shader.
                   +"varying vec2 v_texcoord;    \n"
                   +"void main() {               \n"
                   +"   v_vertex=vec3(u_modelMatrix*vec4(a_vertex,1.0));\n"
                   +"   v_normal=normalize(vec3(u_modelMatrix*vec4(a_normal,0.0)));\n"
                   +"   v_texcoord  = a_texcoord;                       \n"
                   +"   gl_Position =  mvpMatrix* vec4(a_vertex,1.0);   \n"     // gl_Position stores the final position: the vertex multiplied by the matrix.
                   +"}                           \n";
        GLES20.glShaderSource(vertexShaderHandle, vertexShader);
        GLES20.glCompileShader(vertexShaderHandle);
        final int fragmentShaderHandle = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        String fragmentShader = "precision mediump float;                   \n"
                +"uniform  vec3 u_camera;                    \n"
                +"uniform  vec3 u_lightPosition;             \n"
                +"uniform vec4 u_timeofdayColor;             \n"
                +"uniform      sampler2D u_texture0;         \n";
        // only the fading shaders (0 and 1) declare u_arg
        if (shader==0 || shader==1) fragmentShader+="uniform \t   float\t u_arg;\t\t    \t\t";
        fragmentShader+="uniform      float     uambient;"
                     +"varying vec3 v_vertex;                     \n"
                     +"varying vec3 v_normal;                     \n"
                     +"varying vec2 v_texcoord  ;                    \n"
                     +"void main() {                              \n";
        // diffuse is 6 times max(n·l, 0), so a light along the normal with uambient 0.1 gives 6.1
        // times the tint. The result is mixed toward transparent black by u_arg: 0 is fully lit,
        // 0.5 halves every channel including alpha, and 1 gives nothing. The t coordinate is
        // flipped.
        if (shader==0) fragmentShader+= "vec3 n_normal=normalize(v_normal);vec2 texcoord = vec2(v_texcoord.s,1.0-v_texcoord.t); vec4 textureColor=texture2D(u_texture0, texcoord);vec3 lightvector = normalize(u_lightPosition - v_vertex);vec4 v_color = u_timeofdayColor; vec4 alpha = vec4(0.0,0.0,0.0,0.0);float ambient=uambient;float k_diffuse=6.0;float diffuse =  k_diffuse*max(dot(n_normal, normalize(lightvector)), 0.0); vec4 one= v_color*(diffuse+ambient);gl_FragColor = mix(textureColor*one, alpha, u_arg);}";
        else if (shader==1)fragmentShader+="vec3 n_normal=v_normal;float distance = length(u_lightPosition - v_vertex); vec2 texcoord = vec2(v_texcoord.s,1.0-v_texcoord.t); vec4 textureColor=texture2D(u_texture0, texcoord);if (textureColor.r<=0.0){discard;}vec3 lightvector = normalize(u_lightPosition - v_vertex);vec3 lookvector = normalize(u_camera - v_vertex);vec4 v_color = u_timeofdayColor; vec4 alpha = vec4(0.,0.,0.,0.);float ambient=uambient;float k_diffuse=3.0;float k_specular=1.9;float diffuse =  k_diffuse*max(dot(n_normal, normalize(lightvector)), 0.0);vec3 reflectvector = reflect(-lightvector, n_normal);float specular=k_specular*pow( max(dot(lookvector,reflectvector),0.0),1.0); vec4 one= v_color*specular;gl_FragColor = mix(textureColor*v_color, alpha, -ambient);}";
        else fragmentShader+="vec3 n_normal=v_normal;float distance = length(u_lightPosition - v_vertex); vec2 texcoord = vec2(v_texcoord.s,1.0-v_texcoord.t); vec4 textureColor=texture2D(u_texture0, texcoord);vec3 lightvector = normalize(u_lightPosition - v_vertex);vec3 lookvector = normalize(u_camera - v_vertex);vec4 v_color = u_timeofdayColor;float ambient=0.05;float k_diffuse=0.8;float diffuse =  k_diffuse*max(dot(n_normal, lightvector), 0.0);diffuse = diffuse * (1.0 / (1.0 + (0.01 * distance)));vec3 reflectvector = reflect(-lightvector, n_normal);vec4 lightTexture = (diffuse+ambient)*textureColor;gl_FragColor = lightTexture;}";

        GLES20.glShaderSource(fragmentShaderHandle, fragmentShader);
        GLES20.glCompileShader(fragmentShaderHandle);

        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShaderHandle);
        GLES20.glAttachShader(programId, fragmentShaderHandle);

        GLES20.glLinkProgram(programId);

        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);

        // On link failure the log is printed and the method returns before getLocations, so the
        // location fields keep their earlier values, 0 on a first call.
        if (linkStatus[0] == 0) {
            Log.e("DEBUG", "Shader code error.");
            Log.e("DEBUG", GLES20.glGetProgramInfoLog(programId));
            GLES20.glDeleteProgram(programId);
            return;
        }
        // Deleting attached shaders only flags them; GL frees them once the program that holds
        // them is deleted.
        GLES20.glDeleteShader(vertexShaderHandle);
        GLES20.glDeleteShader(fragmentShaderHandle);
        getLocations();
    }
    /**
     * Sends mvpMatrix as both the MVP and the model matrix, so the shader's v_vertex and v_normal
     * are transformed by the full MVP. Light and eye positions are compared with positions in that
     * same space.
     */
    public void draw(float[] mvpMatrix, float lx, float ly, float lz, float ex, float ey, float ez, Vector4 tint, int texName, float p) {
        if (tint != null) {
            color.x = tint.x;
            color.y = tint.y;
            color.z = tint.z;
            color.w = tint.w;
        }
        else {
            color.x = 1;
            color.y = 1;
            color.z = 1;
            color.w = 1;
        }
        GLES20.glUseProgram(programId);
        GLES20.glUniform1f(argLocation, arg);
        GLES20.glUniform1f(ambientLocation, ambient);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);
        GLES20.glEnableVertexAttribArray(vertexLocation);
        GLES20.glVertexAttribPointer(vertexLocation, 3, GLES20.GL_FLOAT, false, 12, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, normalBuffer);
        GLES20.glEnableVertexAttribArray(normalLocation);
        GLES20.glVertexAttribPointer(normalLocation, 3, GLES20.GL_FLOAT, false, 12, 0);
        // Pass in the combined matrix.
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(modelLocation, 1, false, mvpMatrix, 0);
        // Pass in the camera.
        GLES20.glUniform3f(cameraLocation, ex,ey,ez );
        // Pass in the light position.
        GLES20.glUniform3f(lightLocation, lx,ly,lz);
        GLES20.glUniform4f(timeOfDayLocation, color.x, color.y, color.z, color.w);
        // Replaces the arg value uploaded above. In variant 0, p 0 draws fully lit and p 1 fully
        // transparent.
        GLES20.glUniform1f(argLocation, p);
        // Seconds since boot, uploaded to u_PTime.
        long t= SystemClock.uptimeMillis();
        float f = t/1000.0f;
        GLES20.glUniform1f(timeLocation, f);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texName);
        GLES20.glUniform1i(textureLocation, 0);  // texturnummer = gl_activetexture - GL_TEXTURE0
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);
        // The count is the number of face corners, 36 for 12 triangles, read from offset 0 of the
        // bound index buffer.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, lastIndex + 1,
                GLES20.GL_UNSIGNED_SHORT, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(vertexLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisableVertexAttribArray(normalLocation);

      }

    /**
     * Does not bind a program, buffers, attributes or texture; whatever bindWithLighting left
     * current is drawn, with only the matrices, tint, u_arg and time refreshed.
     */
    public void drawBasic(float[] mvpMatrix, Vector4 tint, float p) {
        if (tint != null) {
            color.x = tint.x;
            color.y = tint.y;
            color.z = tint.z;
            color.w = tint.w;
        }
        else {
            color.x = 1;
            color.y = 1;
            color.z = 1;
            color.w = 1;
        }
        // Pass in the combined matrix.
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(modelLocation, 1, false, mvpMatrix, 0);
        GLES20.glUniform4f(timeOfDayLocation, color.x, color.y, color.z, color.w);
        GLES20.glUniform1f(argLocation, p);
        long t= SystemClock.uptimeMillis();
        float f = t/1000.0f;
        GLES20.glUniform1f(timeLocation, f);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, lastIndex + 1,
                GLES20.GL_UNSIGNED_SHORT, 0);
        }

}
