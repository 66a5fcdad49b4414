package JData2_0.sql;

import java.util.Properties;

/**
* JData Interface for connection Properties
*/
public interface $JConnectionProperties {

    /**
    * Get Properties
    */
    public Properties getProperties( );
}
