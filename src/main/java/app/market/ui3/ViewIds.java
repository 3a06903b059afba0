package app.market.ui3;

/**
 * Named aliases of generated R.id values. The numbers are assigned by the resource build, so refer
 * to the fields and never store their values.
 */
public final class ViewIds {


    /**
     * cap_ ids, one per letter from a to z.
     */
    public static final int resIdCapA = R.id.cap_a;
    public static final int resIdCapB = R.id.cap_b;
    public static final int resIdCapC = R.id.cap_c;
    public static final int resIdCapD = R.id.cap_d;
    public static final int resIdCapE = R.id.cap_e;
    public static final int resIdCapF = R.id.cap_f;
    public static final int resIdCapG = R.id.cap_g;
    public static final int resIdCapH = R.id.cap_h;
    public static final int resIdCapI = R.id.cap_i;
    public static final int resIdCapJ = R.id.cap_j;
    public static final int resIdCapK = R.id.cap_k;
    public static final int resIdCapL = R.id.cap_l;
    public static final int resIdCapM = R.id.cap_m;
    public static final int resIdCapN = R.id.cap_n;
    public static final int resIdCapO = R.id.cap_o;
    public static final int resIdCapP = R.id.cap_p;
    public static final int resIdCapQ = R.id.cap_q;
    public static final int resIdCapR = R.id.cap_r;
    public static final int resIdCapS = R.id.cap_s;
    public static final int resIdCapT = R.id.cap_t;
    public static final int resIdCapU = R.id.cap_u;
    public static final int resIdCapV = R.id.cap_v;
    public static final int resIdCapW = R.id.cap_w;
    public static final int resIdCapX = R.id.cap_x;
    public static final int resIdCapY = R.id.cap_y;
    public static final int resIdCapZ = R.id.cap_z;

    /**
     * low_ ids, one per letter from a to z.
     */
    public static final int resIdLowA = R.id.low_a;
    public static final int resIdLowB = R.id.low_b;
    public static final int resIdLowC = R.id.low_c;
    public static final int resIdLowD = R.id.low_d;
    public static final int resIdLowE = R.id.low_e;
    public static final int resIdLowF = R.id.low_f;
    public static final int resIdLowG = R.id.low_g;
    public static final int resIdLowH = R.id.low_h;
    public static final int resIdLowI = R.id.low_i;
    public static final int resIdLowJ = R.id.low_j;
    public static final int resIdLowK = R.id.low_k;
    public static final int resIdLowL = R.id.low_l;
    public static final int resIdLowM = R.id.low_m;
    public static final int resIdLowN = R.id.low_n;
    public static final int resIdLowO = R.id.low_o;
    public static final int resIdLowP = R.id.low_p;
    public static final int resIdLowQ = R.id.low_q;
    public static final int resIdLowR = R.id.low_r;
    public static final int resIdLowS = R.id.low_s;
    public static final int resIdLowT = R.id.low_t;
    public static final int resIdLowU = R.id.low_u;
    public static final int resIdLowV = R.id.low_v;
    public static final int resIdLowW = R.id.low_w;
    public static final int resIdLowX = R.id.low_x;
    public static final int resIdLowY = R.id.low_y;
    public static final int resIdLowZ = R.id.low_z;

    /**
     * Suffixed ids, listed in no alphabetical order. Field order has no effect on any value. The
     * _1 set covers only some letters, and resIdLowY0 sits at the very end.
     */
    public static final int resIdCapE0 = R.id.cap_e_0;
    public static final int resIdLowD0 = R.id.low_d_0;
    public static final int resIdCapL0 = R.id.cap_l_0;
    public static final int resIdCapC0 = R.id.cap_c_0;
    public static final int resIdCapB0 = R.id.cap_b_0;
    public static final int resIdLowA0 = R.id.low_a_0;
    public static final int resIdCapV0 = R.id.cap_v_0;
    public static final int resIdCapN0 = R.id.cap_n_0;
    public static final int resIdLowZ0 = R.id.low_z_0;
    public static final int resIdCapA0 = R.id.cap_a_0;
    public static final int resIdCapM0 = R.id.cap_m_0;
    public static final int resIdCapR0 = R.id.cap_r_0;
    public static final int resIdLowX0 = R.id.low_x_0;
    public static final int resIdLowW0 = R.id.low_w_0;
    public static final int resIdCapO0 = R.id.cap_o_0;
    public static final int resIdCapW0 = R.id.cap_w_0;
    public static final int resIdLowS0 = R.id.low_s_0;
    public static final int resIdCapF0 = R.id.cap_f_0;
    public static final int resIdLowM0 = R.id.low_m_0;
    public static final int resIdLowB0 = R.id.low_b_0;
    public static final int resIdCapY0 = R.id.cap_y_0;
    public static final int resIdCapK0 = R.id.cap_k_0;
    public static final int resIdCapQ0 = R.id.cap_q_0;
    public static final int resIdLowI0 = R.id.low_i_0;
    public static final int resIdLowH0 = R.id.low_h_0;
    public static final int resIdLowU0 = R.id.low_u_0;
    public static final int resIdLowT0 = R.id.low_t_0;
    public static final int resIdLowK0 = R.id.low_k_0;
    public static final int resIdLowV0 = R.id.low_v_0;
    public static final int resIdCapX0 = R.id.cap_x_0;
    public static final int resIdLowP0 = R.id.low_p_0;
    public static final int resIdCapT0 = R.id.cap_t_0;
    public static final int resIdLowO0 = R.id.low_o_0;
    public static final int resIdCapU0 = R.id.cap_u_0;
    public static final int resIdLowJ0 = R.id.low_j_0;
    public static final int resIdLowQ0 = R.id.low_q_0;
    public static final int resIdCapI0 = R.id.cap_i_0;
    public static final int resIdCapJ0 = R.id.cap_j_0;
    public static final int resIdLowN0 = R.id.low_n_0;
    public static final int resIdCapS0 = R.id.cap_s_0;
    public static final int resIdCapP0 = R.id.cap_p_0;
    public static final int resIdCapG0 = R.id.cap_g_0;
    public static final int resIdLowG0 = R.id.low_g_0;
    public static final int resIdCapZ0 = R.id.cap_z_0;
    public static final int resIdLowR0 = R.id.low_r_0;
    public static final int resIdLowF0 = R.id.low_f_0;
    public static final int resIdCapD0 = R.id.cap_d_0;
    public static final int resIdCapH0 = R.id.cap_h_0;
    public static final int resIdLowC0 = R.id.low_c_0;
    public static final int resIdLowE0 = R.id.low_e_0;
    public static final int resIdLowL0 = R.id.low_l_0;
    public static final int resIdLowS1 = R.id.low_s_1;
    public static final int resIdLowA1 = R.id.low_a_1;
    public static final int resIdCapA1 = R.id.cap_a_1;
    public static final int resIdLowY1 = R.id.low_y_1;
    public static final int resIdLowK1 = R.id.low_k_1;
    public static final int resIdCapF1 = R.id.cap_f_1;
    public static final int resIdLowT1 = R.id.low_t_1;
    public static final int resIdLowI1 = R.id.low_i_1;
    public static final int resIdLowE1 = R.id.low_e_1;
    public static final int resIdLowU1 = R.id.low_u_1;
    public static final int resIdLowL1 = R.id.low_l_1;
    public static final int resIdLowX1 = R.id.low_x_1;
    public static final int resIdLowO1 = R.id.low_o_1;
    public static final int resIdLowF1 = R.id.low_f_1;
    public static final int resIdCapB1 = R.id.cap_b_1;
    public static final int resIdLowG1 = R.id.low_g_1;
    public static final int resIdLowN1 = R.id.low_n_1;
    public static final int resIdLowR1 = R.id.low_r_1;
    public static final int resIdLowB1 = R.id.low_b_1;
    public static final int resIdLowD1 = R.id.low_d_1;
    public static final int resIdCapC1 = R.id.cap_c_1;
    public static final int resIdLowZ1 = R.id.low_z_1;
    public static final int resIdLowC1 = R.id.low_c_1;
    public static final int resIdLowW1 = R.id.low_w_1;
    public static final int resIdLowH1 = R.id.low_h_1;
    public static final int resIdCapD1 = R.id.cap_d_1;
    public static final int resIdLowP1 = R.id.low_p_1;
    public static final int resIdCapG1 = R.id.cap_g_1;
    public static final int resIdCapH1 = R.id.cap_h_1;
    public static final int resIdLowV1 = R.id.low_v_1;
    public static final int resIdCapE1 = R.id.cap_e_1;
    public static final int resIdLowJ1 = R.id.low_j_1;
    public static final int resIdLowM1 = R.id.low_m_1;
    public static final int resIdLowQ1 = R.id.low_q_1;
    public static final int resIdLowY0 = R.id.low_y_0;

}
