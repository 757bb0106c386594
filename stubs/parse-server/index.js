// Stand-in for the HeartRate app's Parse server: parse-server on PostgreSQL/PostGIS with the app's
// cloud code (cloud/main.js), LiveQuery for chat messages, and a mail adapter that writes to the log.
const { ParseServer } = require('parse-server');
const express = require('express');

const port = process.env.PORT || 1337;
const serverURL = `http://localhost:${port}/parse`;

// Password reset mails are not sent anywhere: each one is written to the server's log.
const logMailAdapter = {
  sendMail: async ({ to, subject, text }) => {
    console.log(`MAIL to=${to} subject=${subject}\n${text}`);
  },
};

(async () => {
  const app = express();
  const server = new ParseServer({
    databaseURI: process.env.DATABASE_URI || 'postgres://parse:parse@localhost:5432/parse',
    appId: process.env.APP_ID || 'hearrate',
    masterKey: process.env.MASTER_KEY || 'hearrate-master',
    appName: 'HeartRate',
    serverURL,
    publicServerURL: serverURL,
    cloud: __dirname + '/cloud/main.js',
    allowClientClassCreation: true,
    // Users read each other's public profile fields (names, photos) through queries and includes.
    enforcePrivateUsers: false,
    filesAdapter: new (require('@parse/fs-files-adapter'))(),
    emailAdapter: logMailAdapter,
    // The app shows "no user found" (code 205) for an unknown email: let the reset say so.
    passwordPolicy: { resetPasswordSuccessOnInvalidEmail: false },
    liveQuery: { classNames: ['Message'] },
  });
  await server.start();
  // parse-server answers an unknown email's reset with 101 (object not found); the app reads 205.
  app.use('/parse/requestPasswordReset', (req, res, next) => {
    const json = res.json.bind(res);
    res.json = (body) => json(body && body.code === Parse.Error.OBJECT_NOT_FOUND ? { ...body, code: Parse.Error.EMAIL_NOT_FOUND } : body);
    next();
  });
  app.use('/parse', server.app);
  const http = app.listen(port, () => console.log(`listening on ${port}`));
  await ParseServer.createLiveQueryServer(http);
})();
