/*
 * Connects over JDBC to a local server, rebuilds a small fruit table and prints its rows in id
 * order.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/** Loads the driver, connects to JDataServer on 127.0.0.1:1150 (or the port given), makes a table and prints it. */
public class Example {
	public static void main(String[] args) throws Exception {
		Class.forName("JData2_0.sql.$Driver");
		// The first argument, when present, replaces the default port 1150 in the connection URL.
		String sPort = args.length > 0 ? args[0] : "1150";
		try (Connection c = DriverManager.getConnection("jdbc:JDataConnect://127.0.0.1:" + sPort + "/example", null)) {
			Statement s = c.createStatement();
			s.executeUpdate("create table if not exists fruit(id int primary key, name varchar(20), price decimal(6,2))");
			// Clears rows from an earlier run, since the table outlives it and reinserting ids 1
			// to 3 would clash on the primary key.
			s.executeUpdate("delete from fruit");
			s.executeUpdate("insert into fruit values(1, 'apple', 0.40), (2, 'pear', 0.55), (3, 'plum', 0.25)");
			ResultSet rs = s.executeQuery("select id, name, price from fruit order by id");
			while (rs.next())
				System.out.println(rs.getInt("ID") + " " + rs.getString("NAME") + " " + rs.getBigDecimal("PRICE"));
		}
	}
}
