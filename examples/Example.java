import LorbeNo.CipherAlgorithmInfo;
import LorbeNo.SmartDate;

/** Looks up an SSH cipher's key size and parses, shifts and reformats a date. */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		System.out.println("aes256-ctr key size: " + CipherAlgorithmInfo.getKeySize("aes256-ctr") + " bytes");
		System.out.println("hmac-sha2-256 MAC size: " + CipherAlgorithmInfo.getMacSize("hmac-sha2-256", false) + " bytes");

		SmartDate date = SmartDate.parseWithPattern("05/03/2024 14:07", "dd/MM/yyyy HH:mm");
		date.addDays(30);
		System.out.println("30 days later: " + date.format("dddd, yyyy-MM-dd HH:mm"));
	}
}
