/*
 * STAND-IN: a small replacement for JDataServer, the server that the JDataConnect driver
 * talks to, which cannot be had. It is not the product's server: it answers the driver's
 * wire protocol (shared/PROTOCOL.md) on a loopback port, and optionally as a web server
 * gateway over HTTP, and hands all SQL to HSQLDB in-process. A DSN becomes the in-memory
 * database jdbc:hsqldb:mem:<DSN>; a connectString is the backend's own JDBC URL. Text that
 * is not UTF-16LE (a Unicode connection) is read and written as UTF-8. It makes no licence
 * decision: the clientLicense field is received and left alone.
 *
 * Start: java jdataserver.JDataServer [port, default 1150] [gateway HTTP port, default none]
 */
package jdataserver;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.time.OffsetDateTime;
import java.time.OffsetTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class JDataServer {

	static final int HEADER_LEN = 26;
	static final int STATEMENT_PARAMS = 10;
	static final int END_PARAM_MARKER = 99;

	// the 67 values of DatabaseMetaData message 1, in the order of $DatabaseMetaData.GetData
	static final String[] DBMETA_DATA = { "allProceduresAreCallable", "allTablesAreSelectable",
		"supportsTransactions", "getCatalogSeparator", "getCatalogTerm", "getDatabaseProductName",
		"getDatabaseProductVersion", "getExtraNameCharacters", "getProcedureTerm", "getSchemaTerm",
		"getSearchStringEscape", "getSQLKeywords", "getUserName", "getDefaultTransactionIsolation",
		"isCatalogAtStart", "supportsExpressionsInOrderBy", "supportsOrderByUnrelated",
		"supportsGroupByUnrelated", "supportsGroupBy", "supportsMixedCaseIdentifiers",
		"storesUpperCaseIdentifiers", "storesLowerCaseIdentifiers", "storesMixedCaseIdentifiers",
		"supportsMixedCaseQuotedIdentifiers", "storesUpperCaseQuotedIdentifiers",
		"storesLowerCaseQuotedIdentifiers", "storesMixedCaseQuotedIdentifiers",
		"supportsCatalogsInDataManipulation", "supportsCatalogsInIndexDefinitions",
		"supportsCatalogsInPrivilegeDefinitions", "supportsCatalogsInProcedureCalls",
		"supportsCatalogsInTableDefinitions", "supportsSchemasInDataManipulation",
		"supportsSchemasInIndexDefinitions", "supportsSchemasInPrivilegeDefinitions",
		"supportsSchemasInProcedureCalls", "supportsSchemasInTableDefinitions",
		"supportsOpenCursorsAcrossCommit", "supportsOpenCursorsAcrossRollback",
		"supportsOpenStatementsAcrossCommit", "supportsOpenStatementsAcrossRollback",
		"getNumericFunctions", "getStringFunctions", "getSystemFunctions", "getTimeDateFunctions",
		"supportsPositionedUpdate", "supportsPositionedDelete", "getMaxBinaryLiteralLength",
		"getMaxCharLiteralLength", "getMaxCatalogNameLength", "getMaxColumnNameLength",
		"getMaxColumnsInGroupBy", "getMaxColumnsInIndex", "getMaxColumnsInOrderBy",
		"getMaxColumnsInSelect", "getMaxColumnsInTable", "getMaxConnections", "getMaxCursorNameLength",
		"getMaxIndexLength", "getMaxProcedureNameLength", "getMaxRowSize", "getMaxSchemaNameLength",
		"getMaxStatementLength", "getMaxStatements", "getMaxTableNameLength", "getMaxTablesInSelect",
		"getMaxUserNameLength" };

	static final DateTimeFormatter TIMESTAMP_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

	public int nPort;
	public int nHttpPort = -1;
	private ServerSocket sListener;
	private HttpServer hGateway;
	private Thread tAccept;
	private final AtomicInteger nNextId = new AtomicInteger(1);
	private final Map<Integer, Session> mSessions = new ConcurrentHashMap<>();

	/** A statement of a session, with its backend statement and current result set. */
	static class Stmt {
		Statement sBackend;
		ResultSet rsCurrent;
		String sCursorName = "";
		int nLow, nHigh;               // lowest and highest row of the last page sent
		int nMaxFieldSize;             // character and binary values are cut to it when rows are sent
		boolean bPrepared;
		Map<Integer, Integer> mOut = new HashMap<>(); // registered output parameters
	}

	/** One connection of the driver: a socket, or a run of gateway requests. */
	static class Session {
		int nId;
		Connection cBackend;
		boolean bUnicode;
		Map<Integer, Stmt> mStmts = new HashMap<>();

		Charset Chars() {
			return bUnicode ? StandardCharsets.UTF_16LE : StandardCharsets.UTF_8;
		}
	}

	/** The parts of one request packet. */
	static class Request {
		int nConn, nObject, nStmt;
		byte nType, nMsg;
		byte[][] bFields;

		Request(byte[] p) {
			nConn = Int(p, 8);
			nObject = Int(p, 12);
			nStmt = Int(p, 16);
			nType = p[20];
			nMsg = p[21];
			bFields = new byte[Int(p, 4)][];
			int nPos = HEADER_LEN;
			for (int i = 0; i < bFields.length; i++) {
				int nLen = Int(p, nPos);
				bFields[i] = java.util.Arrays.copyOfRange(p, nPos + 4, nPos + 4 + nLen);
				nPos += 4 + nLen + 1;
			}
		}

		String Str(int i) {
			return new String(bFields[i], StandardCharsets.UTF_8);
		}

		int IntField(int i) {
			return Integer.parseInt(Str(i).trim());
		}
	}

	/** A reply body: a run of bundles. */
	static class Out extends ByteArrayOutputStream {
		void Add(int nType, byte[] b) {
			byte[] bLen = new byte[4];
			IntToBytes(b == null ? 0 : b.length, bLen, 0);
			write(bLen, 0, 4);
			write((byte) nType);
			write(b == null ? 1 : 0);
			if (b != null) write(b, 0, b.length);
		}

		void Text(String s) {
			Add(Types.VARCHAR, s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8));
		}
	}

	static int Int(byte[] b, int nOff) {
		return ((b[nOff] & 255) << 24) | ((b[nOff + 1] & 255) << 16) | ((b[nOff + 2] & 255) << 8) | (b[nOff + 3] & 255);
	}

	static void IntToBytes(int nVal, byte[] b, int nOff) {
		b[nOff] = (byte) (nVal >> 24);
		b[nOff + 1] = (byte) (nVal >> 16);
		b[nOff + 2] = (byte) (nVal >> 8);
		b[nOff + 3] = (byte) nVal;
	}

	public JDataServer(int nPort, int nHttpPort) {
		this.nPort = nPort;
		this.nHttpPort = nHttpPort;
	}

	public static void main(String[] args) throws Exception {
		JDataServer s = new JDataServer(args.length > 0 ? Integer.parseInt(args[0]) : 1150,
				args.length > 1 ? Integer.parseInt(args[1]) : -1);
		s.start();
		System.out.println("JDataServer stand-in on 127.0.0.1:" + s.nPort
				+ (s.nHttpPort >= 0 ? ", gateway on http://127.0.0.1:" + s.nHttpPort + "/" : ""));
		s.tAccept.join();
	}

	/** Listens on loopback; a port of 0 takes a free one, written back to nPort / nHttpPort. */
	public void start() throws IOException {
		sListener = new ServerSocket(nPort, 50, InetAddress.getLoopbackAddress());
		nPort = sListener.getLocalPort();
		if (nHttpPort >= 0) {
			hGateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), nHttpPort), 0);
			hGateway.createContext("/", ex -> {
				String sPath = ex.getRequestURI().getPath();
				byte[] bReply = new byte[0];
				int nStatus = 404;
				Request r = null;
				if (sPath.endsWith("JWebServerGateway") || sPath.endsWith("JWebServerGateway.dll")) {
					r = new Request(ex.getRequestBody().readAllBytes());
					Session se = r.nConn == 0 ? new Session() : mSessions.get(r.nConn);
					bReply = se == null ? Error(r, null, "DBState:08003:DBVendorCode:0:No session " + r.nConn) : Handle(r, se);
					nStatus = 200;
				}
				ex.sendResponseHeaders(nStatus, bReply.length);
				try (OutputStream o = ex.getResponseBody()) {
					o.write(bReply);
				}
				if (r != null && r.nType == 1 && r.nMsg == 98) new Thread(this::stop).start();
			});
			hGateway.start();
			nHttpPort = hGateway.getAddress().getPort();
		}
		tAccept = new Thread(this::Accept, "JDataServer");
		tAccept.setDaemon(true);
		tAccept.start();
	}

	public void stop() {
		try {
			sListener.close();
			tAccept.join(); // the port takes connections until accept() returns
		} catch (IOException | InterruptedException x) {
		}
		if (hGateway != null) hGateway.stop(0);
		for (Session se : mSessions.values()) Close(se);
	}

	private void Accept() {
		while (!sListener.isClosed()) {
			try {
				Socket s = sListener.accept();
				Thread t = new Thread(() -> Serve(s), "JDataServer session");
				t.setDaemon(true);
				t.start();
			} catch (IOException x) {
			}
		}
	}

	// One socket is one session: a request packet, then its reply, until close or EOF.
	private void Serve(Socket s) {
		Session se = new Session();
		try (s) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				int nLen;
				try {
					nLen = in.readInt();
				} catch (EOFException x) {
					break;
				}
				byte[] p = new byte[nLen];
				IntToBytes(nLen, p, 0);
				in.readFully(p, 4, nLen - 4);
				Request r = new Request(p);
				byte[] bReply = Handle(r, se);
				if (r.nType == 1 && r.nMsg == 98) stop(); // no new connection once the reply is read
				out.write(bReply);
				out.flush();
				if (r.nType == 1 && (r.nMsg == 9 || r.nMsg == 98)) break;
			}
		} catch (IOException x) {
		}
		Close(se);
	}

	private void Close(Session se) {
		mSessions.remove(se.nId);
		try {
			if (se.cBackend != null) se.cBackend.close();
		} catch (SQLException x) {
		}
	}

	private byte[] Reply(Request r, Session se, byte[] bBody, boolean bOk) {
		byte[] b = new byte[4 + HEADER_LEN + bBody.length];
		IntToBytes(1, b, 0);
		IntToBytes(HEADER_LEN + bBody.length, b, 4);
		IntToBytes(se != null && se.nId != 0 ? se.nId : r.nConn, b, 4 + 12);
		b[4 + 20] = r.nType;
		b[4 + 21] = r.nMsg;
		b[4 + 23] = (byte) (bOk ? 1 : 0);
		System.arraycopy(bBody, 0, b, 4 + HEADER_LEN, bBody.length);
		return b;
	}

	private byte[] Error(Request r, Session se, String sText) {
		Out o = new Out();
		o.Text(sText);
		return Reply(r, se, o.toByteArray(), false);
	}

	// Answers one request; a failure goes back as an error reply with its SQLState and vendor code.
	byte[] Handle(Request r, Session se) {
		Out o = new Out();
		synchronized (se) {
			try {
				switch (r.nType) {
				case 1: Connection(r, se, o); break;
				case 2: Statement(r, se, o); break;
				case 3: ResultSet(r, se, o); break;
				case 4: MetaData(se, Find(se, r.nStmt), o); break;
				case 5: if (r.nMsg == 1) DatabaseMetaData(se, o); break;
				default: throw new SQLException("Unknown object type " + r.nType, "HY000");
				}
			} catch (SQLException x) {
				return Error(r, se, "DBState:" + (x.getSQLState() == null ? "HY000" : x.getSQLState())
						+ ":DBVendorCode:" + x.getErrorCode() + ":" + x.getMessage());
			} catch (Exception x) {
				return Error(r, se, "DBState:HY000:DBVendorCode:0:" + x);
			}
		}
		return Reply(r, se, o.toByteArray(), true);
	}

	private void Connection(Request r, Session se, Out o) throws Exception {
		Connection c = se.cBackend;
		switch (r.nMsg) {
		case 1: // version, driver class, DSN or ?connectString, user, password, unpooled, Unicode, licence
			String sDSN = r.Str(2);
			String sURL = sDSN.startsWith("?") ? sDSN.substring(1) : "jdbc:hsqldb:mem:" + sDSN;
			se.cBackend = DriverManager.getConnection(sURL, r.Str(3), r.Str(4));
			se.bUnicode = r.Str(6).equals("1");
			se.nId = nNextId.getAndIncrement();
			mSessions.put(se.nId, se);
			break;
		case 2: c.setAutoCommit(r.Str(0).equals("1")); break;
		case 3: c.commit(); break;
		case 4: c.rollback(); break;
		case 5: c.setTransactionIsolation(r.bFields[0][0]); break;
		case 6: c.setReadOnly(r.Str(0).equals("1")); break;
		case 7: o.Text(c.getCatalog()); break;
		case 8: o.Text(c.nativeSQL(r.Str(0))); break;
		case 9: Close(se); break;
		case 98: break; // stop: the server stops once this reply has gone
		default: throw new SQLException("Unknown connection message " + r.nMsg, "HY000");
		}
	}

	private Stmt Find(Session se, int nStmt) throws SQLException {
		Stmt s = se.mStmts.get(nStmt);
		if (s == null) throw new SQLException("No statement " + nStmt, "HY010");
		return s;
	}

	// Fields 0-7 of a statement: max field size, max rows, query timeout, escape processing,
	// cursor name, fetch size; the type and concurrency make a new backend statement.
	private Stmt Apply(Session se, Request r) throws SQLException {
		Stmt s = se.mStmts.computeIfAbsent(r.nStmt, k -> new Stmt());
		if (s.sBackend == null) {
			s.sBackend = se.cBackend.createStatement(Kind(r, 6, ResultSet.TYPE_FORWARD_ONLY),
					Kind(r, 7, ResultSet.CONCUR_READ_ONLY));
		}
		Statement st = s.sBackend;
		st.setMaxFieldSize(s.nMaxFieldSize = r.IntField(0));
		st.setMaxRows(r.IntField(1));
		st.setQueryTimeout(r.IntField(2));
		st.setEscapeProcessing(Boolean.parseBoolean(r.Str(3)));
		s.sCursorName = r.Str(4);
		if (s.sCursorName.length() > 0) st.setCursorName(s.sCursorName);
		if (r.IntField(5) > 0) st.setFetchSize(r.IntField(5));
		return s;
	}

	// a result set type or concurrency field: 0 means the JDBC default
	private int Kind(Request r, int i, int nDefault) {
		int n = r.IntField(i);
		return n == 0 ? nDefault : n;
	}

	private void Statement(Request r, Session se, Out o) throws Exception {
		Stmt s;
		switch (r.nMsg) {
		case 1: // execute direct
			s = Apply(se, r);
			Results(s, s.sBackend.execute(new String(r.bFields[9], se.Chars())), o);
			break;
		case 2: // close
			s = se.mStmts.remove(r.nStmt);
			if (s != null && s.sBackend != null) s.sBackend.close();
			break;
		case 3: // prepare: result set type, concurrency, SQL
			s = new Stmt();
			String sSQL = new String(r.bFields[2], se.Chars()).trim();
			int nType = Kind(r, 0, ResultSet.TYPE_FORWARD_ONLY), nConcur = Kind(r, 1, ResultSet.CONCUR_READ_ONLY);
			if (sSQL.startsWith("{") || sSQL.toUpperCase().startsWith("CALL"))
				s.sBackend = se.cBackend.prepareCall(sSQL, nType, nConcur);
			else
				s.sBackend = se.cBackend.prepareStatement(sSQL, nType, nConcur);
			s.bPrepared = true;
			se.mStmts.put(r.nStmt, s);
			o.Text("-1");
			Columns(((PreparedStatement) s.sBackend).getMetaData(), o);
			break;
		case 4: // execute a prepared statement, or a catalog query
			s = se.mStmts.get(r.nStmt);
			if (s == null || !s.bPrepared) {
				Catalog(se, r, o);
				break;
			}
			Apply(se, r);
			PreparedStatement ps = (PreparedStatement) s.sBackend;
			Bind(se, s, ps, r.bFields, STATEMENT_PARAMS);
			Results(s, ps.execute(), o);
			break;
		case 5: // output parameters, one bundle per marker
			s = Find(se, r.nStmt);
			CallableStatement cs = (CallableStatement) s.sBackend;
			int nMarkers = cs.getParameterMetaData().getParameterCount();
			for (int i = 1; i <= nMarkers; i++) {
				Integer nOut = s.mOut.get(i);
				if (nOut == null) o.Add(0, null);
				else Value(se, o, nOut, cs.getObject(i), 0);
			}
			break;
		case 7: // batch of SQL
			s = Apply(se, r);
			for (int i = STATEMENT_PARAMS; i < r.bFields.length; i++)
				s.sBackend.addBatch(new String(r.bFields[i], se.Chars()));
			Counts(s.sBackend.executeBatch(), o);
			break;
		case 8: // prepared batch: one parameter set after another
			s = Apply(se, r);
			ps = (PreparedStatement) s.sBackend;
			for (int i = STATEMENT_PARAMS; i < r.bFields.length; ps.addBatch())
				i = Bind(se, s, ps, r.bFields, i);
			Counts(ps.executeBatch(), o);
			break;
		case 9: // more results
			s = Find(se, r.nStmt);
			boolean bResult = s.sBackend.getMoreResults();
			o.Add(0, new byte[] { (byte) (bResult ? 1 : 0) });
			Results(s, bResult, o);
			break;
		case 97: // cancel, sent on another socket: the session is named in the request
			Session seOwner = mSessions.get(r.nConn);
			Stmt sCancel = seOwner == null ? null : seOwner.mStmts.get(r.nStmt);
			if (sCancel != null && sCancel.sBackend != null) sCancel.sBackend.cancel();
			break;
		default:
			throw new SQLException("Unknown statement message " + r.nMsg, "HY000");
		}
	}

	// Execute reply: the update count; below 0, a result set with its columns follows.
	private void Results(Stmt s, boolean bResult, Out o) throws SQLException {
		if (!bResult) {
			o.Text("" + s.sBackend.getUpdateCount());
			return;
		}
		s.rsCurrent = s.sBackend.getResultSet();
		s.nLow = s.nHigh = 0;
		o.Text("-1");
		Columns(s.rsCurrent.getMetaData(), o);
	}

	private void Columns(ResultSetMetaData md, Out o) throws SQLException {
		int n = md == null ? 0 : md.getColumnCount();
		o.Text("" + n);
		for (int i = 1; i <= n; i++) {
			o.Text(md.getColumnLabel(i));
			o.Text("" + md.getScale(i));
		}
	}

	private void Counts(int[] nCounts, Out o) {
		for (int n : nCounts) o.Text("" + n);
	}

	// A DatabaseMetaData method called on the backend: field 9 its name, fields 10.. its arguments.
	private void Catalog(Session se, Request r, Out o) throws Exception {
		String sName = r.Str(9).trim();
		int nArgs = r.bFields.length - STATEMENT_PARAMS;
		DatabaseMetaData md = se.cBackend.getMetaData();
		for (Method m : DatabaseMetaData.class.getMethods()) {
			Class<?>[] cTypes = m.getParameterTypes();
			if (!m.getName().equals(sName) || !(cTypes.length == nArgs || cTypes.length == 0 && nArgs == 1)) continue;
			Object[] oArgs = new Object[cTypes.length];
			for (int i = 0; i < cTypes.length; i++) {
				String s = r.Str(STATEMENT_PARAMS + i);
				if (cTypes[i] == int.class) oArgs[i] = Integer.valueOf(s);
				else if (cTypes[i] == boolean.class) oArgs[i] = Boolean.valueOf(s);
				else if (s.equals("null")) oArgs[i] = null;
				else oArgs[i] = cTypes[i] == String[].class ? s.split(",") : s;
			}
			Stmt s = new Stmt();
			s.rsCurrent = (ResultSet) m.invoke(md, oArgs);
			se.mStmts.put(r.nStmt, s);
			o.Text("-1");
			Columns(s.rsCurrent.getMetaData(), o);
			return;
		}
		throw new SQLException("Unknown catalog query " + sName, "HY000");
	}

	// Binds one parameter set from field i up to its two end markers; returns the field after them.
	private int Bind(Session se, Stmt s, PreparedStatement ps, byte[][] f, int i) throws SQLException {
		ps.clearParameters();
		s.mOut.clear();
		for (; i < f.length && f[i][2] != END_PARAM_MARKER; i += 2) {
			int nIndex = f[i][0] & 255, nType = f[i][1], nIO = f[i][2];
			int nSqlType = nType == -8 ? Types.VARCHAR : nType;
			if (nIO != 1) {
				if (f[i][3] == 1) ps.setNull(nIndex, nSqlType);
				else ps.setObject(nIndex, Parse(se, nType, f[i + 1]));
			}
			if (nIO != 0) {
				((CallableStatement) ps).registerOutParameter(nIndex, nSqlType);
				s.mOut.put(nIndex, nType);
			}
		}
		return i + 2;
	}

	// A bound value as the driver packs it: numbers as text, BIT "1"/"0", dates as text, bytes raw.
	private Object Parse(Session se, int nType, byte[] b) {
		String s = new String(b, StandardCharsets.UTF_8);
		switch (nType) {
		case -8: return new String(b, StandardCharsets.UTF_16LE);
		case Types.BIT: case Types.BOOLEAN: return s.equals("1");
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return Integer.valueOf(s.trim());
		case Types.BIGINT: return Long.valueOf(s.trim());
		case Types.REAL: return Float.valueOf(s.trim());
		case Types.FLOAT: case Types.DOUBLE: return Double.valueOf(s.trim());
		case Types.DECIMAL: case Types.NUMERIC: return new BigDecimal(s.trim());
		case Types.DATE: return Date.valueOf(s.trim());
		case Types.TIME: return Time.valueOf(s.trim());
		case Types.TIMESTAMP: return Timestamp.valueOf(s.trim());
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: return b;
		default: return s;
		}
	}

	private void ResultSet(Request r, Session se, Out o) throws Exception {
		Stmt s = Find(se, r.nStmt);
		ResultSet rs = s.rsCurrent;
		switch (r.nMsg) {
		case 1: Fetch(se, s, r.Str(0), r.IntField(1), o); break;
		case 2: if (rs != null) rs.close(); break;
		case 3:
			String sName = rs == null ? null : rs.getCursorName();
			o.Text(sName != null ? sName : s.sCursorName);
			break;
		case 4: // insert row: the driver's rowset index, then the columns
			rs.moveToInsertRow();
			try {
				Update(se, rs, r.bFields);
				rs.insertRow();
			} finally {
				rs.moveToCurrentRow();
			}
			break;
		case 5: // update row: the absolute row, then the changed columns
			rs.absolute(r.IntField(0));
			Update(se, rs, r.bFields);
			rs.updateRow();
			break;
		case 6:
			rs.absolute(r.IntField(0));
			rs.deleteRow();
			break;
		default:
			throw new SQLException("Unknown result set message " + r.nMsg, "HY000");
		}
	}

	private void Update(Session se, ResultSet rs, byte[][] f) throws SQLException {
		for (int i = 1; i < f.length && f[i][2] != END_PARAM_MARKER; i += 2) {
			if (f[i][3] == 1) rs.updateNull(f[i][0] & 255);
			else rs.updateObject(f[i][0] & 255, Parse(se, f[i][1], f[i + 1]));
		}
	}

	// Orientations: N:0 after the last page, A:n from row n (n < 0 from the end, backwards),
	// P:0 before the lowest row of the last page, nearest first.
	private void Fetch(Session se, Stmt s, String sOrient, int nSize, Out o) throws SQLException {
		ResultSet rs = s.rsCurrent;
		if (rs == null) return;
		char cOrient = sOrient.charAt(0);
		int n = Integer.parseInt(sOrient.substring(2));
		boolean bForward = rs.getType() == ResultSet.TYPE_FORWARD_ONLY;
		boolean bBack = cOrient == 'P' || cOrient == 'A' && n < 0;
		boolean bOk;
		if (bForward) bOk = rs.next();
		else if (cOrient == 'N') bOk = rs.absolute(s.nHigh + 1);
		else if (cOrient == 'A') bOk = rs.absolute(n);
		else bOk = s.nLow > 1 && rs.absolute(s.nLow - 1);
		int nRows = 0, nLow = Integer.MAX_VALUE, nHigh = 0;
		ResultSetMetaData md = rs.getMetaData();
		while (bOk) {
			Out oRow = new Out();
			for (int i = 1; i <= md.getColumnCount(); i++) Value(se, oRow, md.getColumnType(i), rs.getObject(i), s.nMaxFieldSize);
			o.Add(0xff, oRow.toByteArray());
			if (!bForward) {
				nLow = Math.min(nLow, rs.getRow());
				nHigh = Math.max(nHigh, rs.getRow());
			}
			if (++nRows >= nSize) break;
			bOk = bBack ? rs.previous() : rs.next();
		}
		if (nRows > 0) {
			s.nLow = nLow;
			s.nHigh = nHigh;
		} else if (!bForward && !bBack) s.nLow = (rs.last() ? rs.getRow() : 0) + 1; // past the end: P:0 gives the last rows
	}

	// A value in the text form the driver's getters parse, with a type that fits its byte;
	// nMax > 0 cuts character and binary values to that length.
	private void Value(Session se, Out o, int nType, Object v, int nMax) throws SQLException {
		if (nType == Types.BOOLEAN) nType = Types.BIT;
		else if (nType == Types.CLOB || nType == Types.NCLOB) nType = Types.LONGVARCHAR;
		else if (nType == Types.BLOB) nType = Types.LONGVARBINARY;
		else if (nType == Types.TIMESTAMP_WITH_TIMEZONE) nType = Types.TIMESTAMP;
		else if (nType == Types.TIME_WITH_TIMEZONE) nType = Types.TIME;
		else if (nType != (byte) nType) nType = Types.VARCHAR;
		if (v instanceof OffsetDateTime) v = Timestamp.valueOf(((OffsetDateTime) v).toLocalDateTime());
		if (v instanceof OffsetTime) v = Time.valueOf(((OffsetTime) v).toLocalTime());
		if (v instanceof Clob) v = ((Clob) v).getSubString(1, (int) ((Clob) v).length());
		if (v instanceof Blob) v = ((Blob) v).getBytes(1, (int) ((Blob) v).length());
		if (nMax > 0 && v instanceof String && ((String) v).length() > nMax) v = ((String) v).substring(0, nMax);
		if (nMax > 0 && v instanceof byte[] && ((byte[]) v).length > nMax) v = java.util.Arrays.copyOf((byte[]) v, nMax);
		byte[] b;
		if (v == null) b = null;
		else if (v instanceof byte[]) b = (byte[]) v;
		else if (v instanceof String) {
			b = ((String) v).getBytes(se.Chars());
			if (se.bUnicode) nType = Types.NVARCHAR;
		} else if (v instanceof Boolean) b = ((Boolean) v ? "1" : "0").getBytes();
		else if (v instanceof Double || v instanceof Float) b = new BigDecimal(v.toString()).toPlainString().getBytes();
		else if (v instanceof BigDecimal) b = ((BigDecimal) v).toPlainString().getBytes();
		else if (v instanceof Timestamp) b = ((Timestamp) v).toLocalDateTime().format(TIMESTAMP_FORMAT).getBytes();
		else if (v instanceof Time) b = ("1970-01-01 " + v).getBytes();
		else b = v.toString().getBytes();
		o.Add(nType, b);
	}

	// Result set metadata: 18 values a column, from the current result set or the prepared statement.
	private void MetaData(Session se, Stmt s, Out o) throws SQLException {
		ResultSetMetaData md = s.rsCurrent != null ? s.rsCurrent.getMetaData()
				: ((PreparedStatement) s.sBackend).getMetaData();
		for (int i = 1; md != null && i <= md.getColumnCount(); i++) {
			o.Text(md.getColumnLabel(i));
			o.Text(md.getCatalogName(i));
			o.Text("" + md.getColumnDisplaySize(i));
			o.Text("" + md.getColumnType(i));
			o.Text(md.getColumnTypeName(i));
			o.Text("" + md.getPrecision(i));
			o.Text("" + md.getScale(i));
			o.Text(md.getSchemaName(i));
			o.Text(md.getTableName(i));
			o.Text(md.isAutoIncrement(i) ? "1" : "0");
			o.Text(md.isCaseSensitive(i) ? "1" : "0");
			o.Text(md.isCurrency(i) ? "1" : "0");
			o.Text(md.isDefinitelyWritable(i) ? "1" : "0");
			o.Text("" + md.isNullable(i));
			o.Text(md.isReadOnly(i) ? "1" : "0");
			o.Text(md.isSearchable(i) ? "1" : "0");
			o.Text(md.isSigned(i) ? "0" : "1");
			o.Text(md.isWritable(i) ? "1" : "0");
		}
	}

	private void DatabaseMetaData(Session se, Out o) throws Exception {
		DatabaseMetaData md = se.cBackend.getMetaData();
		for (String sName : DBMETA_DATA) {
			Object v = DatabaseMetaData.class.getMethod(sName).invoke(md);
			o.Text(v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v));
		}
	}
}
