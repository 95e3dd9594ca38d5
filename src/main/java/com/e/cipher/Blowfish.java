package com.e.cipher;

public class Blowfish {
	/**
	 * Reverses in place. With an odd length, the middle element stays where it is.
	 */
	private static void reverseArray(int[] array) {
		int i = 0;
		int j = array.length / 2;

		while (i < j) {
			// 값 교환
			int temp = array[i];
			array[i] = array[array.length - i - 1];
			array[array.length - i - 1] = temp;

			i++;
		}
	}
	
	/**
	 * For decryption, subKeys is reversed in place for the length of the call and restored
	 * afterwards, so the array must not be shared with a concurrent call. iteration must be at
	 * most subKeys.length - 2; with 18 subkeys, 16 rounds use the first 16 and the last two are
	 * applied after the loop.
	 */
	public static void crypt(int left, int right, boolean encrypt, int iteration, int[] subKeys, int[][] sBoxes, int[] output)
    {
       //*******************************************************
       //Do the work for Enciphering and deciphering

       int temp; //Work variable

       //Should we reverse subkeys?
       if (encrypt == false)
           //Yes
           reverseArray(subKeys);

       //Key iteration
       for (int i = 0; i < iteration; i++)
       {
           left ^= subKeys[i];
           right ^= feistelF(left, sBoxes);

           temp = left;
           left = right;
           right = temp;
       }

       //Swap left and right back to where it was before the last iteration
       temp = left;
       left = right;
       right = temp;

       //Do rest of blowfish with the last two subkeys
       right ^= subKeys[subKeys.length - 2];
       left ^= subKeys[subKeys.length - 1];

       //Should we put the lists back?
       if (encrypt == false)
           //Yes
           reverseArray(subKeys);

       //Put left and right into outBlock
       output[1] = right;
       output[0] = left;
    }
	
	private static int feistelF(int left, int[][] sBoxes)
    {
       //*******************************************************
       //Process F in Feistel network

       int a,b,c,d;

       //Calculate blowfish structure
       a = sBoxes[0][left >>> 24];
       b = sBoxes[1][(left >>> 16) & 0xFF];
       c = sBoxes[2][(left >>> 8) & 0xFF];
       d = sBoxes[3][left & 0xFF];

       return ((a + b) ^ c) + d;
    }
}
