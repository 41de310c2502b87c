attribute vec4 a_Position;
uniform float u_PointSize;
uniform float u_Time;
uniform vec2 u_Resolution;
uniform float u_Scroll;
varying float v_Phase;

void main() {
    gl_Position = a_Position;
    gl_PointSize = u_PointSize;
    // The colour moves with time, across the screen and with the launcher's scroll offset.
    v_Phase = u_Time + (a_Position.x * u_Resolution.x + a_Position.y * u_Resolution.y) / 2000.0 + u_Scroll;
}
