precision mediump float;
uniform sampler2D u_Texture;
uniform float u_Shape;
varying float v_Phase;

void main() {
    // The texture gives each point its shape, a square or a hexagon.
    vec4 shape = texture2D(u_Texture, gl_PointCoord);
    vec3 colour = 0.5 + 0.5 * cos(6.2832 * (v_Phase + u_Shape * 0.5 + vec3(0.0, 0.33, 0.67)));
    gl_FragColor = vec4(colour, 1.0) * shape.a;
}
