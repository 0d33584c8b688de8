package kr.e777.daeriya.jang1341.uiAutoReceipt;

/*
 *
 *  영수증자동전송 프로그램
 *  gps 좌표를 TM 좌표로 바꾸는 소스
 *
 */

public class AutoReceiptConvert {
	/**
	 * Float pi, so rad() results carry only float precision, about 7 significant digits.
	 */
	final float PI;

	//생성자
	public AutoReceiptConvert(){
		PI = 3.1415927f;
	}
	//도를 라디안으로 변환
	public float rad(double x){
		// Degrees to radians, e.g. rad(180) is about 3.1415927 and rad(90) about 1.5707964.
		return (float) (PI*x/180);
	}

	//위경도를 TM 좌표로 변환
	//Latitude 위도
	//Longitude 경도
	public double[] LLToTM(double Latitude, double Longitude) {
		//변환 결과 좌표를 담을 배열 (x, y)
		double[] dReturn = new double[2];

		double EE = 0.006674372231315; //이심률의 제곱

		double lat = Latitude;
		double lon = Longitude;
		double xy_lon0 = 127.00289027777778;// 경도의 중앙표준
		double origin_lat = rad(38.0); // 원점 위도

		lon = lon - xy_lon0; // 경도의 차이

		lon = rad(lon); // 경도를 변환
		lat = rad(lat); // 위도를 변환

		// Meridian arc from the 38-degree origin latitude, positive for points north of it.
		double b = fnxco(lat) - fnxco(origin_lat);

		double N = (6377397.155) / (Math.sqrt(1 - Math.pow(Math.sin(lat), 2) * EE)); //묘유선 곡률반경
		double e_prime = EE / (1 - EE);
		double nn = e_prime * Math.pow(Math.cos(lat), 2);
		double t = Math.tan(lat);

		double e = 1.0 * (lon * N * Math.cos(lat) + (Math.pow(lon, 3) / 6.0) * N * Math.pow(Math.cos(lat), 3) * (1 - t * t + nn) + (Math.pow(lon, 5) / 120) * N * Math.pow(Math.cos(lat), 5) * (5 - 18 * t * t + Math.pow(t, 4)));

		double dTy = 1.0 * ((Math.pow(lon, 2) / 2.0) * N * Math.sin(lat) * Math.cos(lat) + b + (Math.pow(lon, 4) / 24.0) * N * Math.sin(lat) * Math.pow(Math.cos(lat), 3) * (5 - (t * t) + (9 * (nn)))) + 500000;

		double dTx = e + 200000;

		// Index 0 is the longitude series plus 200000, and index 1 the meridian-arc value plus
		// 500000.
		dReturn[0] = dTx;
		dReturn[1] = dTy;
		return dReturn;
	}

	//자오선 호장 계산
	public double fnxco(double olat) {
		double EE = 0.006674372231315; //이심률의 제곱

		double A, B, C, D;
		double fnxco;
		A = 1.005037306048555 ;
		B = 0.0050478492403;
		C = 1.0563786831e-05;
		D = 0.000000020633322;
		// olat must be in radians; LLToTM passes values already run through rad().
		fnxco = (6377397.155) * (1 - EE) * (A * olat - 0.5 * B * Math.sin(2 * olat) + 0.25 * C * Math.sin(4 * olat) - 0.16666666666666666 * D * Math.sin(6 * olat));
		return fnxco;
	}
}
