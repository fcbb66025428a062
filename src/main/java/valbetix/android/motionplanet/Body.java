/*
 * A plain field holder with no methods; each of the two prev arrays starts with twenty zeroed
 * doubles.
 */
package valbetix.android.motionplanet;

public class Body {
	double x,y,z;
	double dx,dy,dz;	
	double ax1,ay1,az1;
	double ax2,ay2,az2;
	double ax3,ay3,az3;
	double ax4,ay4,az4;
	double mass;
	double radius;
	String name;
	
	int color;
	double[] prevx = new double[20];
	double[] prevy = new double[20];
}
